/*
 * Shows the app's saved .dat files as a list and lets the user open one or go to the delete
 * screen. onCreate builds an absolute-positioned screen from a background view, a top bar with a
 * back button, a middle list area and a bottom bar with a delete-mode button. It then reads the
 * .dat files from internal storage, sorts them with DatItemComparator and binds them to a ListView
 * through DatListArrayAdapter. Tapping a row opens Result with mode 1 and that file's path.
 * onRestart repeats the whole build, so the list is read again each time the screen comes back.
 * All sizes and positions are design units for a 320-wide screen, scaled by Lib.GetScaleVal.
 */
package unbalance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.daldaro.tesou.R;

public class History extends TesouActivity implements OnItemClickListener {
	/**
	 * Holds the application context, assigned in onCreate after super.onCreate.
	 */
	public Context m_my = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		Lib.Trace("onCreate");
		
		super.onCreate(savedInstanceState);

		m_my = getApplicationContext();

		// レイアウト定義
		AbsoluteLayout wholeabsolute = new AbsoluteLayout(this);
		// Three layers sit in wholeabsolute: absolute holds the top bar at y 0, absolute_bar holds
		// the list from y 44, and absolute_bar2 holds the bottom bar in the screen's last 44
		// units. The background is added first so it is drawn beneath them.
		AbsoluteLayout absolute = new AbsoluteLayout(this);
		AbsoluteLayout absolute_bar = new AbsoluteLayout(this);
		AbsoluteLayout absolute_bar2 = new AbsoluteLayout(this);
		bg_view bg = new bg_view(this);
		wholeabsolute.addView(bg);
		
		// ImageViewを作成しレイアウトにセット viewbar
		ImageView bar = new ImageView(this);
		bar.setImageResource(R.drawable.bar);
		bar.setLayoutParams(new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), 
				Lib.GetScaleVal(0),	Lib.GetScaleVal(0)));
		absolute.addView(bar);
		
		// ColorBar buttonbar
		ImageView buttonbar = new ImageView(this);
		buttonbar.setImageResource(R.drawable.bar);
		buttonbar.setLayoutParams(new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), 
				Lib.GetScaleVal(0),	Lib.GetScaleVal(0)));
		absolute_bar2.addView(buttonbar);

		// 戻るボタン
		ImageButton backbtn = new ImageButton(this);
		backbtn.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
		backbtn.setFocusable(true);
		backbtn.setLayoutParams(
				new LayoutParams(Lib.GetScaleVal(104), Lib.GetScaleVal(32), 
						Lib.GetScaleVal(7), Lib.GetScaleVal(7)));
		absolute.addView(backbtn);
		// The back button only finishes the activity, returning to the screen that started it.
		backbtn.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//　削除モードボタン
		ImageButton deletemodebtn = new ImageButton(this);
		deletemodebtn.setBackgroundResource(R.xml.bar_btn_deletemode);
		deletemodebtn.setFocusable(true);
		deletemodebtn.setLayoutParams(
				new LayoutParams(
					Lib.GetScaleVal(82), Lib.GetScaleVal(32),
					(Lib.GetScaleVal(320) - Lib.GetScaleVal(82))/2, Lib.GetScaleVal(7)));
		absolute_bar2.addView(deletemodebtn);
		deletemodebtn.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mode 1 is the value this class passes for .dat files in every intent it sends.
				Intent intent = new Intent(view.getContext(), DeleteTesouDat.class);
				int mode = 1;	// .dat削除モード
				intent.putExtra("mode", mode);
				startActivity(intent);
			}
		});

		wholeabsolute.addView(absolute);
		// The list area starts under the 44-unit top bar and is 88 units shorter than the display,
		// leaving room for both bars. For example, an 800-pixel display at density 1.5 gives 800 -
		// 132 = 668 pixels.
		wholeabsolute.addView(absolute_bar, new LayoutParams(
				Lib.GetScaleVal(320),
				APPDATA.m_Display_Height - Lib.GetScaleVal(88),
				Lib.GetScaleVal(0),
				Lib.GetScaleVal(44)));
		// The bottom bar's y is the display height minus its own 44-unit height, so it sits on the
		// bottom edge.
		wholeabsolute.addView(absolute_bar2, new LayoutParams(
				Lib.GetScaleVal(320),
				Lib.GetScaleVal(44),
				Lib.GetScaleVal(0),
				APPDATA.m_Display_Height - Lib.GetScaleVal(44)));
		setContentView(wholeabsolute);
		
		// アプリ内部ストレージのパスを取得
		String path = getFilesDir() + "";	
		
		// .datファイル一覧を取得
		File extstrdir = new File(path);
		// The filter keeps names ending in .dat and is case sensitive, so a name ending in .DAT is
		// left out.
		File[] files = extstrdir.listFiles(getFileExtensionFilter(".dat"));
		
		// アイテム生成とリストビューに設定
		List<DatListItem> objects = new ArrayList<DatListItem>();
		// Each item stores the absolute path, built from the files directory plus the file name,
		// and the file's last-modified time in milliseconds.
		for (int i = 0 ; i < files.length ; i++) {
			objects.add(new DatListItem(
				getFilesDir()+"/"+files[i].getName(),
				files[i].lastModified()));
		}
		// インスタンスをソート
		Collections.sort(objects, new DatItemComparator());
		
		// リストビューを追加
		ListView listview = new ListView(this);
		listview.setLayoutParams(new ViewGroup.LayoutParams(Lib.GetScaleVal(320),
				APPDATA.m_Display_Height - Lib.GetScaleVal(88)));
		absolute_bar.addView(listview);
		
		// アイテムにリスナー設定
		listview.setOnItemClickListener(this);
		
		// アダプタを設定
		DatListArrayAdapter adapter = 
				new DatListArrayAdapter(History.this, objects);
		listview.setAdapter(adapter);
	}

	/**
	 * Builds a filter that accepts any file whose name ends with the given text; the directory
	 * argument is ignored.
	 */
	public static FilenameFilter getFileExtensionFilter(final String _extension) {
	    return new FilenameFilter() {
		        public boolean accept(File dir, String name) {
		            return name.endsWith(_extension);
	            }
	        };
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Lib.Trace("onItemClick " + position);
		
		ListView listview = (ListView)parent;
		// getItemAtPosition returns the adapter's DatListItem, whose m_FileName is the full path
		// built when the list was filled.
		DatListItem item = (DatListItem)listview.getItemAtPosition(position);
		
		// .dat指定で、結果画面を開く
		Intent intent = new Intent(History.this, Result.class);
		intent.putExtra("mode", 1);	// .dat
		intent.putExtra("path", item.m_FileName);	// .datのパス
		Lib.Trace("Result path = "+item.m_FileName);
		startActivity(intent);
	}

	/** キー押下イベントを処理する. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 「戻る」押下時
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen. Menu reaches default handling and opens the options menu;
			// other keys go to the superclass, so volume and the like still work.
			finish();
			return true;
			
			// メニュー
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/** メニューを生成する. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the superclass result and adds one item with no group, id or order, so its id is
		// Menu.NONE.
		boolean ret = super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "\u524a\u9664\u30e2\u30fc\u30c9\u3078");

		return ret;
	}

	/** メニューをクリックされたときの処理. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Lib.Trace("onOptionsItemSelected "+item.getItemId());
		
		// 削除モードアクティビティを表示
		Intent intent = new Intent(this, DeleteTesouDat.class);
		intent.putExtra("mode", 1);	// .dat
		startActivity(intent);

		return true;
	}

	@Override
	public void onRestart() {
		Lib.Trace("onRestart");
		
		// Rebuilds the whole screen exactly as onCreate does and reads the .dat files again. Files
		// added or removed while this activity was stopped, for example on the delete screen,
		// therefore show up on return, and the new content view replaces the old one.
		super.onRestart();

		// レイアウト定義
		AbsoluteLayout wholeabsolute = new AbsoluteLayout(this);
		AbsoluteLayout absolute = new AbsoluteLayout(this);
		AbsoluteLayout absolute_bar = new AbsoluteLayout(this);
		AbsoluteLayout absolute_bar2 = new AbsoluteLayout(this);
		bg_view bg = new bg_view(this);
		wholeabsolute.addView(bg);

		// TESOU バーの生成
		ImageView bar = new ImageView(this);
		bar.setImageResource(R.drawable.bar);
		bar.setLayoutParams(new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), 
				Lib.GetScaleVal(0),	Lib.GetScaleVal(0)));
		absolute.addView(bar);

		// ColorBar buttonbar
		ImageView buttonbar = new ImageView(this);
		buttonbar.setImageResource(R.drawable.bar);
		buttonbar.setLayoutParams(new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), 
				Lib.GetScaleVal(0),	Lib.GetScaleVal(0)));
		absolute_bar2.addView(buttonbar);

		// 戻るボタン
		ImageButton backbtn = new ImageButton(this);
		backbtn.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
		backbtn.setFocusable(true);
		backbtn.setLayoutParams(
				new LayoutParams(Lib.GetScaleVal(104), Lib.GetScaleVal(32), 
						Lib.GetScaleVal(7), Lib.GetScaleVal(7)));
		absolute.addView(backbtn);
		backbtn.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//　削除モードボタン
		ImageButton deletemodebtn = new ImageButton(this);
		deletemodebtn.setBackgroundResource(R.xml.bar_btn_deletemode);
		deletemodebtn.setFocusable(true);
		deletemodebtn.setLayoutParams(
				new LayoutParams(
					Lib.GetScaleVal(82), Lib.GetScaleVal(32),
					(Lib.GetScaleVal(320) - Lib.GetScaleVal(82))/2, Lib.GetScaleVal(7)));
		absolute_bar2.addView(deletemodebtn);
		deletemodebtn.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), DeleteTesouDat.class);
				int mode = 1;	// .dat削除モード
				intent.putExtra("mode", mode);
				startActivity(intent);
			}
		});

		wholeabsolute.addView(absolute);
		wholeabsolute.addView(absolute_bar, new LayoutParams(
				Lib.GetScaleVal(320),
				APPDATA.m_Display_Height - Lib.GetScaleVal(88),
				Lib.GetScaleVal(0),
				Lib.GetScaleVal(44)));
		wholeabsolute.addView(absolute_bar2, new LayoutParams(
				Lib.GetScaleVal(320),
				Lib.GetScaleVal(44),
				Lib.GetScaleVal(0),
				APPDATA.m_Display_Height - Lib.GetScaleVal(44)));
		setContentView(wholeabsolute);
		
		// アプリ内部ストレージのパスを取得
		String path = getFilesDir() + "";	
		
		// .datファイル一覧を取得
		File extstrdir = new File(path);
		// This is the same listing and sort as in onCreate; keep both in step when changing
		// either.
		File[] files = extstrdir.listFiles(getFileExtensionFilter(".dat"));
		
		// アイテム生成とリストビューに設定
		List<DatListItem> objects = new ArrayList<DatListItem>();
		for (int i = 0 ; i < files.length ; i++) {
			objects.add(new DatListItem(
				getFilesDir()+"/"+files[i].getName(),
				files[i].lastModified()));
		}
		// インスタンスをソート
		Collections.sort(objects, new DatItemComparator());
		
		// リストビューを追加
		ListView listview = new ListView(this);
		listview.setLayoutParams(new ViewGroup.LayoutParams(Lib.GetScaleVal(320),
				APPDATA.m_Display_Height - Lib.GetScaleVal(88)));
		absolute_bar.addView(listview);
		
		// アイテムにリスナー設定
		listview.setOnItemClickListener(this);
		
		// アダプタを設定
		DatListArrayAdapter adapter = 
				new DatListArrayAdapter(History.this, objects);
		listview.setAdapter(adapter);
	}

	@Override
	public void onRestoreInstanceState(Bundle outState) {
		// Only traces the call. The list content comes from reading the files each time the screen
		// is built.
		Lib.Trace("onRestoreInstanceState");
	}

	@Override
	public void onResume() {
		Lib.Trace("onResume");

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Lib.Trace("onSaveInstanceState");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
	}
}
