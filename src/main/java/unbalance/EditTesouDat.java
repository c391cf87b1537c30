/*
 * Screen that lists saved records collected under several package names and lets the user rename
 * one of them in a dialog. onCreate builds a top bar whose cancel button finishes the activity. It
 * gathers the items from every listed package into one list, sorts that list, and hands it to
 * EditTesouListArrayAdapter. Tapping a row opens an EditDataWindow for that item's file name
 * inside a dialog. The change button saves the record, closes the dialog and refreshes the list;
 * the close button only dismisses the dialog.
 */
package unbalance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.daldaro.tesou.R;

public class EditTesouDat extends TesouActivity implements OnItemClickListener {
	AbsoluteLayout main_layout = null;
	public int m_mode;
	public Context m_my;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_mode = intent.getIntExtra("mode", 0);

		m_my = this.getApplicationContext();
		// The top layout holds the bar at the origin and the main layout holds the list below it;
		// both are sized and placed when added to main_layout.
		AbsoluteLayout top_image_layout = new AbsoluteLayout(this);
		AbsoluteLayout main_image_layout = new AbsoluteLayout(this);

		main_layout = new AbsoluteLayout(this);
		bg_view wallpaper = new bg_view(this);
		main_layout.addView(wallpaper);

		ImageView cell_bg = new ImageView(this);
		cell_bg.setImageResource(R.drawable.bar);
		AbsoluteLayout.LayoutParams dummy_lp = new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(320), Lib.GetScaleVal(44),Lib.GetScaleVal(0),Lib.GetScaleVal(0));
		cell_bg.setLayoutParams(dummy_lp);
		top_image_layout.addView(cell_bg);

		ImageButton btn = new ImageButton(this);
		btn.setBackgroundResource(R.xml.bar_btn_cancel);
		btn.setFocusable(true);
		btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(104), Lib.GetScaleVal(32),Lib.GetScaleVal(7),Lib.GetScaleVal(7) ));
		top_image_layout.addView(btn);
	    btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		main_layout.addView(top_image_layout,
				new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
		main_layout.addView(main_image_layout,
				new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), APPDATA.m_Display_Height - Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(44)));

		setContentView(main_layout);

		// データ用意
		ArrayList<DeleteEditItem> list = new ArrayList<DeleteEditItem>();
		String pstr = "";

		pstr = "jp.co.daldaro.tesou_ausp";
		// Each call appends the items for one package name to the same list.
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.ftesou_ausp";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.mtesou_ausp";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.tesou";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.ftesou";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.mtesou";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.gree_tesou";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.ftesou_lite";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);

		pstr = "jp.co.daldaro.mtesou_lite";
		Lib.AddOtherDeleteTesouAppData(this,pstr,list);
		// Sorting runs after every package has been added, so the row order comes only from the
		// comparator and not from the order of the calls above.
		Collections.sort(list, new DeleteTesouItemComparator());

		listView = new ListView(this);
		ViewGroup.LayoutParams listlayout = new ViewGroup.LayoutParams(
				Lib.GetScaleVal(320),APPDATA.m_Display_Height - Lib.GetScaleVal(44));

		listView.setLayoutParams(listlayout);
		main_image_layout.addView(listView);

		EditTesouListArrayAdapter adapter = new EditTesouListArrayAdapter(this, list);
		// The adapter keeps this same list, and notifyDataSetChanged later redraws rows from it.
		listView.setAdapter(adapter);
	    // イベントリスナーを登録
		listView.setOnItemClickListener(this);
	}

    /**
     * Builds a filter that accepts names ending with the given suffix; the match is
     * case-sensitive, so ".dat" accepts "a.dat" but not "a.DAT".
     */
    public static FilenameFilter getFileExtensionFilter(final String _extension) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(_extension);
            }
        };
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position,	long id) {
		Lib.Trace("onItemClick " + position);
		final ListView listView = (ListView) parent;
		final DeleteEditItem list_item =  (DeleteEditItem) listView.getItemAtPosition(position);

		final Dialog dialog = new Dialog(this);
		// Constructing the window loads the record from the item's file before the dialog is
		// shown.
		final EditDataWindow edblg = new EditDataWindow(this,list_item.m_FileName);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent, full-screen, untitled window leaves only the panel's own images
		// visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(edblg);
		dialog.show();
		// 変更ボタン
		ImageButton btn = (ImageButton)dialog.findViewById(1);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save runs before dismiss, so the record is written while the window still holds
				// it. The adapter refresh then makes getView reread each visible row's file, which
				// shows the new name.
				edblg.Save();
				dialog.dismiss();
				// 再描画
				EditTesouListArrayAdapter adapter = (EditTesouListArrayAdapter)(listView.getAdapter());
				adapter.notifyDataSetChanged();
			}
		});
		// 閉じるボタン
		btn = (ImageButton)dialog.findViewById(2);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses without calling Save, so a typed name is not written and the list is
				// not refreshed.
				dialog.dismiss();
			}
		});
	}
}
