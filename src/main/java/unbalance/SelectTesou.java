/*
 * Lists hand-data files in a ListView and runs in one of three modes read from the intent extras
 * "edit" and "delete". In normal mode a tap opens Landing with the file path and slot number. In
 * edit mode a tap loads the file into the application's m_current_handtes_data and opens dialog 0.
 * In delete mode a tap does nothing, and the top-bar button deletes the checked items after a
 * confirmation. Create builds every view and the list from the extras, and onRestart calls it
 * again. The edit dialog saves through a HandDataWindow, and its image taps hand off to
 * TesouCamera or DispTesou through the APPDATA fields m_registmode and m_result.
 */
package unbalance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.co.daldaro.tesou.R;

public class SelectTesou extends TesouActivity implements AdapterView.OnItemClickListener
{
	/**
	 * The application object, shared with the other screens as the carrier for the current data
	 * and the registration mode.
	 */
	APPDATA m_app = null;
	boolean m_edit_mode = false;					// 編集モード
	boolean m_delete_mode = false;					// 削除モード
	ListView m_listView = null;
	TesouListItem m_select_item = null;
	HandDataWindow first_window = null;
	/**
	 * Read from the "slotno" extra, defaulting to 0, and passed on to Landing in normal mode.
	 */
	int m_select_slot_no;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Lib.LogI2("onCreate");
		super.onCreate(savedInstanceState);
	
		Create(true);
	}

	/**
	 * Accepts any name that ends with the given suffix, compared case-sensitively, whether the
	 * entry is a file or a directory.
	 */
	public static FilenameFilter getFileExtensionFilter(final String _extension)
	{
		return new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(_extension);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final ListView lv = (ListView)parent;
		// The adapter holds TesouListItem objects, so the cast matches what Create and
		// UpdateListItem put in the list.
		TesouListItem item = (TesouListItem)lv.getItemAtPosition(position);
		m_select_item = item;
		Lib.LogI2("onItemClick " + position + " " + item.m_FileName);

		if(m_edit_mode)
		{
			// 編集ダイアログ
			m_app.m_current_handtes_data = HandTesData.LoadData(item.m_FileName);
			// The load on the line before runs first, so the data stored in APPDATA is the tapped
			// file's data when the dialog is built and when NextChangeDispTesou later reads it.
			showDialog(0);
		}else
		if(m_delete_mode)
		{
			// 削除モードでは何もしない
		}
		else
		{
			Intent intent = new Intent(this, Landing.class);
			intent.putExtra("path", item.m_FileName);
			intent.putExtra("slotno", m_select_slot_no);
			
			startActivity(intent);
			// Finishing keeps this list off the back stack once a file has been chosen.
			finish();
		}
	}
	
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
    	Lib.LogI2("onKeyDown SelectTesou");
    	if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
        	// The back key repeats the top-bar back button in Create. An edit screen opened with
        	// "finish" just closes and returns to the list that opened it. Otherwise it goes to
        	// SelectMenu in the Japanese locale and to SelectMenuOne elsewhere.
        	if(m_edit_mode)
        	{
        		// 戻る
        		if(getIntent().getBooleanExtra("finish", false)) finish();
        		else
        		{
	    			if (Locale.JAPAN.equals( Locale.getDefault() ) ) 	// 日本語の場合
	    			{
	    				Intent intent = new Intent(this, SelectMenu.class);
	    				startActivity(intent);
	    			}
	    			else											// 海外
	    			{
	    				Intent intent = new Intent(this, SelectMenuOne.class);
	    				startActivity(intent);
	    			}
	    			finish();
        		}
        	}else
        	if(m_delete_mode)
        	{
        		// A delete screen was opened from the edit screen without finishing it, so closing
        		// this one returns there.
        		finish();
        	}
        	else
        	{
				Intent intent = new Intent(this, Landing.class);
				startActivity(intent);
				finish();
        	}
        	// The screen has already called finish above, and the key is still passed on to the
        	// default handling.
        	return super.onKeyDown(keyCode,event);
        }else
        if ( keyCode == KeyEvent.KEYCODE_MENU ) {
            // Returns without calling super, so the default handling of the menu key is skipped.
            return false;
        }
        // All other keys go on to the system, so volume and the like still work.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onRestart()
    {
    	Lib.LogI2("onRestart");
    	super.onRestart();
    	Create(false);
    }
    /**
     * Neither this nor onSaveInstanceState calls super, so no view state is saved or restored;
     * Create rebuilds everything from the intent instead.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	Lib.LogI2("onRestoreInstanceState");
    }
    @Override
    public void onResume()
    {
    	Lib.LogI2("onResume");
    	super.onResume();
        ((TesouListArrayAdapter) m_listView.getAdapter()).notifyDataSetChanged();
    }
    @Override
    protected void onDestroy()
    {
    	Lib.LogI2("onDestory() SelectTesou");
    	super.onDestroy();
		// Drops the cached images and removes every view from the window when the activity ends.
		ImageCache.clear();
		
		ViewGroup v = (ViewGroup)(getWindow().getDecorView());
		v.removeAllViews();

    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	Lib.LogI2("onSaveInstanceState");
    }
	
    /**
     * Builds the full layout from intent extras; it runs from onCreate and again from onRestart,
     * so every view is recreated each time. first is true only from onCreate.
     */
    public void Create(boolean first)
	{
		m_app = (APPDATA)this.getApplication();
		m_edit_mode = getIntent().getBooleanExtra("edit", false);
		m_delete_mode = getIntent().getBooleanExtra("delete", false);
		m_select_slot_no = getIntent().getIntExtra("slotno", 0);	// スロット番号
		((APPDATA)getApplication()).m_registmode = 0;
		((APPDATA)getApplication()).m_other_flag = 1;

		// アクティヴィティに追加するレイアウトの作成
		AbsoluteLayout abslayout4 = new AbsoluteLayout(this);	// バーとボタン
		AbsoluteLayout abslayout1 = new AbsoluteLayout(this);
		AbsoluteLayout abslayout2 = new AbsoluteLayout(this);	// リスト
		AbsoluteLayout abslayout3 = new AbsoluteLayout(this);	// 全体を載せるレイアウト

		// 背景を追加
		abslayout3.addView(new bg_view(this));

		ImageView img1 = new ImageView(this);	// インスタンスの生成
		img1.setImageResource(R.drawable.bar);
		img1.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(320),	Lib.GetScaleVal(44),	// サイズ
				Lib.GetScaleVal(0),		Lib.GetScaleVal(0)));		// 位置
		abslayout4.addView(img1);
		
		ImageView img12 = new ImageView(this);	// インスタンスの生成
		img12.setImageResource(R.drawable.bar);
		img12.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(320),	Lib.GetScaleVal(44),	// サイズ
				Lib.GetScaleVal(0),		Lib.GetScaleVal(0)));		// 位置
		abslayout1.addView(img12);
		
		// タイトル
		if ( this.m_edit_mode )
		{
			ImageView img13 = new ImageView(this);	// インスタンスの生成
			img13.setImageResource( R.drawable.list_sub_edit );
			img13.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Lib.GetScaleVal(320),	Lib.GetScaleVal(32),	// サイズ
					Lib.GetScaleVal(0),		Lib.GetScaleVal(44)));		// 位置
			abslayout4.addView(img13);
		}
		else
			if ( this.m_delete_mode )
			{
				ImageView img13 = new ImageView(this);	// インスタンスの生成
				img13.setImageResource( R.drawable.list_sub_delete );
				img13.setLayoutParams(new AbsoluteLayout.LayoutParams(
						Lib.GetScaleVal( 320 ),	Lib.GetScaleVal( 32 ),	// サイズ
						Lib.GetScaleVal( 0 ),		Lib.GetScaleVal( 44 )));		// 位置
				abslayout4.addView( img13 );
			}
			else
			{
				ImageView img13 = new ImageView(this);	// インスタンスの生成
				img13.setImageResource(R.drawable.list_sub);
				img13.setLayoutParams(new AbsoluteLayout.LayoutParams(
						Lib.GetScaleVal(320),	Lib.GetScaleVal(32),	// サイズ
						Lib.GetScaleVal(0),		Lib.GetScaleVal(44)));		// 位置
				abslayout4.addView(img13);
			}
		
		// ボタン
		ImageButton btn = new ImageButton(this);
		btn.setBackgroundResource( R.xml.bar_btn_moji_hitotu );
		btn.setFocusable(true);
		// The back button is 104 × 32 at (7, 7), and its handler matches the back-key handling in
		// onKeyDown.
		btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(104),Lib.GetScaleVal(32),
				Lib.GetScaleVal(7),Lib.GetScaleVal(7)));
		abslayout4.addView(btn);
		
		// 押したとき前の画面へ戻る
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_edit_mode)
				{
					// 戻る
					if(getIntent().getBooleanExtra("finish", false)) finish();
					else
					{
		    			if (Locale.JAPAN.equals( Locale.getDefault() ) ) 	// 日本語の場合
		    			{
		    				Intent intent = new Intent(SelectTesou.this, SelectMenu.class);
		    				startActivity(intent);
		    			}
		    			else											// 海外
		    			{
		    				Intent intent = new Intent(SelectTesou.this, SelectMenuOne.class);
		    				startActivity(intent);
		    			}
		    			finish();
					}
				}else
				if(m_delete_mode)
				{
					finish();
				}else
				{
					Intent intent = new Intent(SelectTesou.this, Landing.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		// ボタン
		if ( this.m_edit_mode )
		{
			ImageButton btn2 = new ImageButton(this);
			btn2.setBackgroundResource( R.xml.bar_btn_deletemode );
			btn2.setFocusable(true);
			btn2.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Lib.GetScaleVal( 82 ), Lib.GetScaleVal( 32 ),
					APPDATA.m_Display_Width - Lib.GetScaleVal( 89 ),Lib.GetScaleVal( 7 )));
			abslayout4.addView(btn2);
			// 押したとき削除モードへ切り替え
			btn2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Starts a delete-mode list on top of this one without finishing it, so back
					// from there returns to the edit screen.
					Intent intent = new Intent( v.getContext(), SelectTesou.class );
					intent.putExtra( "delete", true );
					startActivity( intent );
				}
			});
		}
		else
		if(this.m_delete_mode)
		{
			ImageButton btn3 = new ImageButton(this);
			btn3.setBackgroundResource( R.xml.bar_btn_deletego );
			btn3.setFocusable(true);
			btn3.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Lib.GetScaleVal( 82 ), Lib.GetScaleVal( 32 ),
					Lib.GetScaleVal(230), Lib.GetScaleVal( 7 )));
			abslayout4.addView(btn3);
			
			// 押したとき削除確認ダイアログを表示
			btn3.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DeleteDialog().show();
				}
			});
		}else
		{
			ImageButton btn2 = new ImageButton( this );
			btn2.setBackgroundResource( R.xml.bar_btn_moji_editmode );
			btn2.setFocusable( true );
			btn2.setLayoutParams(
					new AbsoluteLayout.LayoutParams(
							Lib.GetScaleVal( 82 ),
							Lib.GetScaleVal( 32 ),
							APPDATA.m_Display_Width - Lib.GetScaleVal( 89 ),
							Lib.GetScaleVal( 7 )
							) );
			abslayout4.addView( btn2 );
			// 押したとき編集モードへ切り替え
			btn2.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// The "finish" extra makes back on the edit screen just close it, which
					// returns to this list still open underneath.
					Intent intent = new Intent( v.getContext(), SelectTesou.class );
					intent.putExtra( "edit", true );
					intent.putExtra( "finish", true );
					startActivity( intent );
				}
			} );
		}
		
		abslayout3.addView(abslayout4);
		// リスト選択可能な画面を表示する
		{
			AbsoluteLayout.LayoutParams listLayoutParam = new AbsoluteLayout.LayoutParams(
					Lib.GetScaleVal(320),APPDATA.m_Display_Height - Lib.GetScaleVal(76),
					Lib.GetScaleVal(0),Lib.GetScaleVal(76));
			abslayout3.addView(abslayout2,listLayoutParam);
		}
		setContentView(abslayout3);

		// リスト追加
		List<TesouListItem> filelist = new ArrayList<TesouListItem>();
		// 空のデータのアイテムを最初に追加
		if( this.m_edit_mode )
			filelist.add( new TesouListItem( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename, -1 ) );
		else
			if ( this.m_delete_mode )
				filelist.add( new TesouListItem( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename, -1 ) );
			else
			{
				if ( m_app.m_current_menu_data.isAisyouShindan() )
					filelist.add( new TesouListItem( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename, -1 ) );
				// Outside the Japanese locale, landing mode adds the same entry, once.
				else if ( !Locale.JAPAN.equals( Locale.getDefault() ) && m_app.m_landing_mode )
					filelist.add( new TesouListItem( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename, -1 ) );
			}
	
		if ( !APPDATA.dcm_edition )		// ＤＣＭ版はここが違う
		{
			// Appends entries for other apps' data through the package name; this step is skipped
			// entirely when APPDATA.dcm_edition is set.
			Lib.AddOtherTesouAppData( this, getPackageName(), filelist );
		}
		
		// ファイルリストをソート
		Collections.sort( filelist, new TesouItemComparator() );
		// 広告を載せる領域の高さを計算する
		int padding = 0; // px
		// With ads on, the list is 50 scaled units shorter than its container, leaving room for
		// the ad.
		if( APPDATA.m_use_ad ) padding = Lib.GetScaleVal(50); // 広告を表示する場合
		m_listView = new ListView( this );
		m_listView.setLayoutParams(
				new ViewGroup.LayoutParams(
						Lib.GetScaleVal(320),APPDATA.m_Display_Height - Lib.GetScaleVal(76) - padding
						) );

		abslayout2.addView( m_listView );
		
		// 境界線描画されないように設定
		m_listView.setDivider( null );
		// リスナー設定
		m_listView.setOnItemClickListener( this );
		// アダプタ設定
		m_listView.setAdapter( new TesouListArrayAdapter( this, filelist, m_edit_mode, m_delete_mode ) );
		
		// The dialog opens only on creation; a restart keeps what is shown and held.
		if( first )
		{
			// With "back" set, the dialog opens on whatever data APPDATA already holds; nothing is
			// loaded here.
			if( getIntent().getBooleanExtra("back", false) )
			{
				// データの編集ダイアログを表示する
				showDialog(0);
			}else
			{ // パスが渡されてくる場合の編集
				final String path = getIntent().getStringExtra("path");
				// A path opens the dialog only in edit mode; in other modes the path is ignored.
				if( path!=null && m_edit_mode)
				{
					m_app.m_current_handtes_data = HandTesData.LoadData( path  );
					showDialog( 0 );	// ダイアログを出す
				}
			}
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only id 0 is built here; any other id goes to the default.
		if(id == 0) return EditTesouDialog();	// 編集ダイアログ
		return super.onCreateDialog(id);
	}
	
	// 編集ダイアログ作成
	public Dialog EditTesouDialog()
	{
		final Dialog dialog = new Dialog(this);
		// A new HandDataWindow is built on each call. The ids 100 to 400 looked up below are found
		// in its views.
		first_window = new HandDataWindow(this,null, (APPDATA)getApplication() );
	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトル非表示
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(first_window);
		((APPDATA)getApplication()).m_firstdialog = true;
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				// ダイアログ一度消す
				removeDialog(0);
			}
		});
		
		// OKボタン 保存して閉じる
		ImageButton ok_btn = (ImageButton)dialog.findViewById(100);
		// Ids 100 and 200 are used without a null check, while 300 and 400 are checked before use.
		ok_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view1)
			{
				// Saves before dismissing, then refreshes the rows so the list shows the saved
				// state.
				first_window.Save();
				dialog.dismiss();
				((TesouListArrayAdapter) m_listView.getAdapter()).notifyDataSetChanged();
			}
		});
		
		{
			ImageButton cancel_btn = (ImageButton)dialog.findViewById(200);
			cancel_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view1)
				{
					// Dismisses without saving; the dismiss listener still removes the dialog.
					dialog.dismiss();
				}
			});
		}
		
		ImageView img_left = (ImageView)dialog.findViewById( 300 );
		if( img_left!=null )
		{
			img_left.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view1)
				{
					NextChangeDispTesou(0);	// 左の鑑定画像を変更する
				}
			});
		}
		
		ImageView img_right = (ImageView)dialog.findViewById( 400 );
		if( img_right!=null )
		{
			img_right.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view1)
				{
					NextChangeDispTesou(1);	// 右の鑑定画像を変更する
				}
			});
		}
		
		return dialog;
	}
	
	// 鑑定画像を変更する
	public void NextChangeDispTesou( int hand )
	{
		// hand is 0 for left and anything else for right.
		if( hand==0 )	// 左
		{
			// 左の鑑定画像がない場合
			if( m_app.m_current_handtes_data.getLeftTesouJSON()==null )
			{
				((APPDATA)getApplication()).m_registmode = 1;	// 左の鑑定画像を登録する
				((APPDATA)getApplication()).m_result = false;
				// 画像登録画面へ
				startActivity(new Intent(this, TesouCamera.class));
				finish();
				return;
			}
		}else
		{
			if( m_app.m_current_handtes_data.getRightTesouJSON()==null )
			{
				((APPDATA)getApplication()).m_registmode = 2;	// 右の鑑定画像を登録する
				((APPDATA)getApplication()).m_result = false;
				// 画像登録画面へ
				startActivity(new Intent(this, TesouCamera.class));
				finish();
				return;
			}
		}
		
		// 鑑定画像がある場合、鑑定画像表示画面へ
		Intent dispIntent = new Intent( this, DispTesou.class );
		{
			// hand + 1 maps 0 to 1 for left and 1 to 2 for right. Every path through this method
			// ends by finishing this activity.
			dispIntent.putExtra( "regist_mode", 3 );
			dispIntent.putExtra( "mode", 2 );
			dispIntent.putExtra( "hand", hand+1 );
			((APPDATA)getApplication()).m_registmode = 3;
			startActivity( dispIntent );
		}
		finish();
	}

	/**
	 * Rebuilds the list like Create does and replaces the adapter. Unlike Create, it does not add
	 * the extra entry for landing mode outside the Japanese locale.
	 */
	private void UpdateListItem()
	{
		// リスト追加
		List<TesouListItem> filelist = new ArrayList<TesouListItem>();
		// 空のデータのアイテムを最初に追加
		if( this.m_edit_mode )
			filelist.add( new TesouListItem( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename, -1 ) );
		else
			if ( this.m_delete_mode )
				filelist.add( new TesouListItem( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename, -1 ) );
			else
			{
				if( m_app.m_current_menu_data.isAisyouShindan() ) filelist.add( new TesouListItem( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename, -1 ) );
			}
		
		if ( !APPDATA.dcm_edition )		// ＤＣＭ版はここが違う
			if ( APPDATA.m_bsmart_pass )
			{
				Lib.AddOtherTesouAppData( this, getPackageName(), filelist );
			}
			else
			{
				Lib.AddOtherTesouAppData(this, getPackageName(), filelist);
			}
		
		
		// ファイルリストをソート
		Collections.sort( filelist, new TesouItemComparator() );
		m_listView.setAdapter( new TesouListArrayAdapter( this, filelist, m_edit_mode, m_delete_mode ) );
	}
	
	// 削除ダイアログ表示
	public Dialog DeleteDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setMessage( R.string.DeleteMsg );

		builder.setPositiveButton(
				R.string.Yes,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,	int which)
					{
						Lib.LogI( "delete = setPositiveButton" );
						// Walks every row and deletes the file of each checked item, if it exists.
						// The result of delete is not checked, so a file that stays is simply
						// listed again by the rebuild.
						for ( int index = 0 ; index < m_listView.getCount() ; index++ )
						{
							TesouListItem item = (TesouListItem)m_listView.getItemAtPosition( index );
							if ((item != null) && (item.m_bCheck))
							{
								// 削除
								Lib.LogI( "delete = " + item.m_FileName );
								File f = new File( item.m_FileName );
								if ( f != null )
								{
									if ( f.exists() )
										f.delete();
								}
							}
						}
						// Rebuilding from the file system drops the deleted rows and clears the
						// old check marks along with the old items.
						UpdateListItem();
						((TesouListArrayAdapter) m_listView.getAdapter()).notifyDataSetChanged();
					}

		});
		
		builder.setNegativeButton( 
				R.string.No,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						// The No button only logs; the dialog then closes and nothing changes.
						Lib.LogI( "delete = setNegativeButton" );
					}
				});

		return builder.create();
	}
	

}
