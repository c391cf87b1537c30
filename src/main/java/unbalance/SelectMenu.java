/*
 * Builds the top menu screen in code on absolute layouts. onCreate reads the "mode" extra, decides
 * m_show_menu from two APPDATA checks, optionally resets both SlotData slots, fills the menu data
 * and then calls CreateMenu. CreateMenu stacks a background, a framed box, a title bar with a back
 * button and a column of image buttons whose positions depend on m_show_menu and the lite flag.
 * Each button writes state into the shared APPDATA, such as m_landing_mode, then starts
 * SelectMenuOne, SelectMenuTwo or SelectTesou and finishes this activity.
 */
package unbalance;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class SelectMenu extends TesouActivity {
	HandDataWindow		first_window = null;
	AbsoluteLayout 		my_window = null;
	APPDATA 			m_app = null;
	public static final int REQUEST_MENU = 100;		//リクエストコード	

	//リザルトコード		
	public static final int RESULT_AISYOU_MENU = 1;
	public static final int RESULT_HITORI_MENU = 2;
	public static final int RESULT_BACK = 3;
	
	/**
	 * Read from the intent extra "mode"; a missing extra gives 0, so a plain launch resets the
	 * slot data.
	 */
	int m_mode;				//0:初期化する 1:初期化しない

	AbsoluteLayout main_layout			= null;	//メインレイアウト
	Handler m_handler 					= null;
	Point pts[] = {new Point(43,49),new Point(49,106),new Point(49,-100),new Point(49,171)
			,new Point(49,-100),new Point(49,217),new Point(49,273),new Point(49,338)};
	Point pts_g_en[] = {new Point(-1,-1),new Point(49,51),new Point(-1,-1),new Point(49,126)
			,new Point(-1,-1),new Point(-1,-1),new Point(49,201),new Point(49,276)};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_mode = getIntent().getIntExtra("mode", 0);
        m_app = ((APPDATA)this.getApplication());
        ((APPDATA)this.getApplication()).m_tutorial = false;
        
        // The menu counts as shown if the stored flag is set; otherwise it falls back to whether
        // saved data exists. Either result being true selects the layout with the trial button
        // below.
        m_app.m_show_menu = m_app.get_show_menu_flag(SelectMenu.this);
        if( m_app.m_show_menu == false ){
        	m_app.m_show_menu = m_app.is_save_tes_data(SelectMenu.this);
        }
        
        // Mode 0 clears m_PNGDATA_1 and replaces both SlotData entries with fresh, initialized
        // objects. Mode 1 keeps whatever the previous screen left in them.
        if( m_mode == 0 ){
        	m_app.m_PNGDATA_1 = null;
			m_app.m_SlotData[0] = new SlotData();
			m_app.m_SlotData[1] = new SlotData();
			m_app.m_SlotData[0].Init();
			m_app.m_SlotData[1].Init();
        }
        
        Lib.LogI2("SelectMenu onCreate() ");
        ((APPDATA)this.getApplication()).m_registmode = 0;
        ((APPDATA)this.getApplication()).m_result = false;
        
        m_handler = new Handler();
        
        // This must run before CreateMenu, because CreateMenu reads getLimitMenuCount and
        // getLimitMenuData(0) to decide on the New star.
        m_app.CreateMenuData();
        
		CreateMenu();
	}
	
	/**
	 * ハードウェアキーのイベント処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("mainmenu","onKeyDown " + keyCode );
		switch (keyCode) {

		//戻るボタン
		case KeyEvent.KEYCODE_BACK:
			// Back only finishes, so the activity beneath this one in the stack comes forward
			// again.
			finish();
			return true;
			
		//Menuボタン
		case KeyEvent.KEYCODE_MENU:
			// Returning false lets the system handle Menu; every other key goes to the superclass.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * After the superclass teardown, every view built in CreateMenu is detached from the window's
	 * root view.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		//Viewの破棄
		ViewGroup root = (ViewGroup)getWindow().getDecorView();
		root.removeAllViews();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();

		Lib.LogI("SelectMenu onResume()");
		APPDATA app = (APPDATA)this.getApplication();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Lib.LogI("SelectMenu onStart()");
	
	}

	@Override
	public void onStop() {
		super.onStop();
		Lib.LogI("SelectMenu onStop()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Lib.LogI("SelectMenu onPause()");
	}
	
	public void CreateMenu() {


		this.main_layout 		= new AbsoluteLayout(this);		//メインレイアウト

		//お知らせ画像
		int cvnum[] = {R.drawable.menu_news_2020b,
				R.drawable.menu_news_90_001,R.drawable.menu_news_90_002,
				R.drawable.menu_news_90_003,R.drawable.menu_news_90_004,
				R.drawable.menu_news_90_005,R.drawable.menu_news_90_006,
				R.drawable.menu_news_90_007,R.drawable.menu_news_90_008
				};
		// The result indexes cvnum to pick the news image. A negative value is clamped to 0, so
		// for example -1 shows the first image.
		int chatlog_menu_no = m_app.getShowNewMenuNo(this);
		if( chatlog_menu_no < 0 ) chatlog_menu_no = 0;
		
		
		AbsoluteLayout lbar = new AbsoluteLayout(this);
		AbsoluteLayout main_menu = new AbsoluteLayout(this);
		
		/***** メニュー画面 *****/
		main_layout.addView(new bg_view(this));
		int add_x_with_x = 0;
		// Centers the 44-high bar plus the 436-high box vertically. For example, with a display
		// height of 600 and unscaled values, (600 - 44 - 436) / 2 = 60.
		int add_y_with_y = (APPDATA.m_Display_Height - Lib.GetScaleVal(44) - Lib.GetScaleVal(436))/2;
		
		//中ボックス
		ImageView iv_core = new ImageView(this);
		// The box spans design rows 44 to 480 plus the offset. The top frame shares its origin,
		// and the bottom frame starts at 432, so its 48 rows end exactly at the box bottom (480).
		LayoutParams lp_core = new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(436)
				, Lib.GetScaleVal(0) + add_x_with_x, Lib.GetScaleVal(44) + add_y_with_y);
		iv_core.setLayoutParams(lp_core);
		iv_core.setImageResource(R.drawable.menu_box_smps_v2);
		main_layout.addView(iv_core);
		//上フレーム
		ImageView iv_top = new ImageView(this);
		LayoutParams lp_top = new LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(48)
				, Lib.GetScaleVal(0) + add_x_with_x, Lib.GetScaleVal(44) + add_y_with_y);
		iv_top.setLayoutParams(lp_top);
		iv_top.setImageResource(R.drawable.menu_bg_flame_top);
		main_layout.addView(iv_top);
		//下フレーム
		ImageView iv_button = new ImageView(this);
		LayoutParams lp_button = new LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(48)
				, Lib.GetScaleVal(0) + add_x_with_x, Lib.GetScaleVal(432) + add_y_with_y);
		iv_button.setLayoutParams(lp_button);
		iv_button.setImageResource(R.drawable.menu_bg_flame_bottom);
		main_layout.addView(iv_button);
		
		
		// バー
		ImageView iv_bar= new ImageView(this);
		iv_bar.setImageResource(R.drawable.bar);
		// The bar sits at the screen origin with no offset, so it stays at the top while the box
		// is centered.
		iv_bar.setLayoutParams(new LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
		lbar.addView(iv_bar);
		
		// ボタン
		ImageButton btn_moji=new ImageButton(this);
		btn_moji.setBackgroundResource(R.xml.bar_btn_moji_top);
		btn_moji.setFocusable(true);

		btn_moji.setLayoutParams(new LayoutParams(Lib.GetScaleVal(104)
				, Lib.GetScaleVal(32), Lib.GetScaleVal(7)
				, Lib.GetScaleVal(7)));
		lbar.addView(btn_moji);
		
		//ボタン　戻る
		btn_moji.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		// Button y values below are relative to the top of the box, which is the offset plus the
		// 44-high bar.
		int y_space_menu_top = add_y_with_y+ Lib.GetScaleVal(44);	//縦の初期スペース
		
		// Children added later draw over earlier ones, so the bar and the button column are added
		// after the background and frames.
		main_layout.addView(lbar);
		main_layout.addView(main_menu);
		ImageButton btn_menu =null;
		//マイアートがある場合(mypageを見てもいい人)
		if(m_app.m_show_menu){
			btn_menu = new ImageButton(this);
			btn_menu.setBackgroundResource(R.xml.btn_menu_00go_my);
			btn_menu.setFocusable(true);
			
			btn_menu.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222)
				, Lib.GetScaleVal(124), Lib.GetScaleVal(49)
				, Lib.GetScaleVal(47) + y_space_menu_top));
			main_menu.addView(btn_menu);
			
			//メッセージ表示
			ImageView iv_attention = new ImageView(this);
			iv_attention.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222)
					, Lib.GetScaleVal(23), Lib.GetScaleVal(49)
					, Lib.GetScaleVal(47) + y_space_menu_top));
			// The news strip overlays the top 23 rows of the main button, at the same x and y.
			iv_attention.setImageResource(cvnum[chatlog_menu_no]);
			
			main_menu.addView(iv_attention);
			
			// New表示機能
			if(m_app.getLimitMenuCount() > 0) {
				MenuData md = m_app.getLimitMenuData(0);
				if(m_app.get_new_sno_xx(this, md.getShindanNo())){
					ImageView iv_new= new ImageView(this);
					iv_new.setImageResource(R.drawable.new_star);
					iv_new.setLayoutParams(new LayoutParams
						(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
						Lib.GetScaleVal(39),Lib.GetScaleVal(37) + y_space_menu_top));
					main_menu.addView(iv_new);
				}
				else if(m_app.get_new_sno(this)){
					ImageView iv_new= new ImageView(this);
					iv_new.setImageResource(R.drawable.new_star);
					iv_new.setLayoutParams(new LayoutParams
						(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
						Lib.GetScaleVal(39),Lib.GetScaleVal(37) + y_space_menu_top));
					main_menu.addView(iv_new);
				}
			}
			else {
				if(m_app.get_new_sno(this)){
					ImageView iv_new= new ImageView(this);
					iv_new.setImageResource(R.drawable.new_star);
					iv_new.setLayoutParams(new LayoutParams
						(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
						Lib.GetScaleVal(39),Lib.GetScaleVal(37) + y_space_menu_top));
					main_menu.addView(iv_new);
				}
			}
		}
		//マイアートが無い場合（ゲスト）
		else{
			btn_menu = new ImageButton(this);
			btn_menu.setBackgroundResource(R.xml.btn_menu_00go);
			btn_menu.setFocusable(true);
			
			btn_menu.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222)
				, Lib.GetScaleVal(124), Lib.GetScaleVal(49)
				, Lib.GetScaleVal(73) + y_space_menu_top));
			main_menu.addView(btn_menu);
			
			//メッセージ表示
			ImageView iv_attention = new ImageView(this);
			iv_attention.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222)
					, Lib.GetScaleVal(23), Lib.GetScaleVal(49)
					, y_space_menu_top + Lib.GetScaleVal(73)));
			iv_attention.setImageResource(cvnum[chatlog_menu_no]);
			
			main_menu.addView(iv_attention);
			
			// New表示機能
			if(m_app.getLimitMenuCount() > 0 && chatlog_menu_no > 0 ) {
				MenuData md = m_app.getLimitMenuData(0);
				if(m_app.get_new_sno_xx(this, md.getShindanNo())){
					ImageView iv_new= new ImageView(this);
					iv_new.setImageResource(R.drawable.new_star);
					iv_new.setLayoutParams(new LayoutParams
						(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
						Lib.GetScaleVal(39),Lib.GetScaleVal(63) + y_space_menu_top));
					main_menu.addView(iv_new);
				}
				else if(m_app.get_new_sno(this)){
					ImageView iv_new= new ImageView(this);
					iv_new.setImageResource(R.drawable.new_star);
					iv_new.setLayoutParams(new LayoutParams
						(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
						Lib.GetScaleVal(39),Lib.GetScaleVal(63) + y_space_menu_top));
					main_menu.addView(iv_new);
				}
			}
			else {
				if(m_app.get_new_sno(this)){
					ImageView iv_new= new ImageView(this);
					iv_new.setImageResource(R.drawable.new_star);
					iv_new.setLayoutParams(new LayoutParams
						(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
						Lib.GetScaleVal(39),Lib.GetScaleVal(63) + y_space_menu_top));
					main_menu.addView(iv_new);
				}
			}
		}
		
		//通常モード
		btn_menu.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				m_app.m_landing_mode = false;

				// The worker thread only posts back through m_handler, which was created in
				// onCreate. As a result, startActivity and finish run on the thread that created
				// the handler.
				new Thread(new Runnable(){
            		public void run(){
            			m_handler.post(new Runnable(){
            				public void run(){
            					Intent intent= new Intent(SelectMenu.this,SelectMenuOne.class);
            					startActivity(intent);	
            					finish();
            				}
            			});
            		}
            	}).start();
				
				
			}
		});

				// The trial button exists only when m_show_menu is true. It sets m_landing_mode to
				// true and opens the same SelectMenuOne directly.
				if(m_app.m_show_menu){
					//お試し画面へ飛ぶ場合
					ImageButton btn_test = new ImageButton(this);
					btn_test.setBackgroundResource(R.xml.btn_menu_00go_guest);
					btn_test.setFocusable(true);
					btn_test.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222)
							, Lib.GetScaleVal(73), Lib.GetScaleVal(49)
							, Lib.GetScaleVal(169) + y_space_menu_top));
					
					main_menu.addView(btn_test);
					btn_test.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							m_app.m_landing_mode = true;
							Intent intent = new Intent(v.getContext(),SelectMenuOne.class);
							startActivity(intent);
							finish();
						}
					});
				}
				
				//ライトバージョンでは、このボタンは非表示とする
				if( APPDATA.m_lite_version == false ){
					ImageButton btn_all = new ImageButton(this);
					btn_all.setBackgroundResource(R.xml.btn_menu_10go);
					btn_all.setFocusable(true);
					if(m_app.m_show_menu){
						btn_all.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222)
								, Lib.GetScaleVal(102), Lib.GetScaleVal(49)
								, Lib.GetScaleVal(256) + y_space_menu_top));
					}else{
						btn_all.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222)
								, Lib.GetScaleVal(102), Lib.GetScaleVal(49)
								, Lib.GetScaleVal(221) + y_space_menu_top));
					}
					main_menu.addView(btn_all);
					btn_all.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							Intent intent= new Intent(v.getContext(),SelectMenuTwo.class);
							startActivity(intent);
							finish();
						}
					});
					
				}

				
				//編集画面へ飛ぶ場合
				ImageButton btn_edit = new ImageButton(this);
				btn_edit.setBackgroundResource(R.xml.btn_menu_editdata);
				btn_edit.setFocusable(true);
				
				if(m_app.m_show_menu){
					btn_edit.setLayoutParams(new LayoutParams(Lib.GetScaleVal(213)
							, Lib.GetScaleVal(32), Lib.GetScaleVal(54)
							, Lib.GetScaleVal(370) + y_space_menu_top));
				}else{
					btn_edit.setLayoutParams(new LayoutParams(Lib.GetScaleVal(213)
							, Lib.GetScaleVal(32), Lib.GetScaleVal(54)
							, Lib.GetScaleVal(346) + y_space_menu_top));
				}
				main_menu.addView(btn_edit);
				btn_edit.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext(),SelectTesou.class);
						intent.putExtra("edit", true);
						startActivity(intent);
						finish();
					}
				});
		// The whole tree is assembled first and attached to the window in one call.
		setContentView(main_layout);
	}
	
	
}
