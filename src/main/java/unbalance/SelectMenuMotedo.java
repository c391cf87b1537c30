/*
 * Shows a two-item submenu built entirely in onCreate. Depending on the "mode" extra it first
 * resets the slot data and both change flags. It then lays out a background, frames, a title image
 * chosen by m_landing_mode and two buttons. Each button calls its set_new_sno_6/7 method, stores
 * getMenuData(6 or 7) in m_current_menu_data and opens Landing. The back key and the title button
 * both return to SelectMenuOne.
 */
package unbalance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class SelectMenuMotedo extends TesouActivity {
	APPDATA 			m_app = null;
	
	int m_mode;				//0:初期化する 1:初期化しない
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_mode = getIntent().getIntExtra("mode", 0);
        m_app = ((APPDATA)this.getApplication());
        
        // Mode 0 also clears both m_bChangeTesou flags, in addition to the slot reset that
        // SelectMenu performs.
        if( m_mode == 0 ){
			m_app.m_PNGDATA_1 = null;
			m_app.m_SlotData[0] = new SlotData();
			m_app.m_SlotData[1] = new SlotData();
			m_app.m_SlotData[0].Init();
			m_app.m_SlotData[1].Init();
			m_app.m_bChangeTesou_1 = false;
			m_app.m_bChangeTesou_2 = false;
		}

		// 画面を縦中央に寄せるためのオフセット
		int 				nowy = (APPDATA.m_Display_Height  - Lib.GetScaleVal(480)) / 2;

		AbsoluteLayout mainbar = new AbsoluteLayout(this);
		AbsoluteLayout lbar = new AbsoluteLayout(this);
		AbsoluteLayout main_menu = new AbsoluteLayout(this);
		AbsoluteLayout main_show = new AbsoluteLayout(this);
		//画面に追加
		mainbar.addView(new bg_view(this));
		
		// 中ボックス
		ImageView iv_core = new ImageView(this);
		// nowy centers a 480-row design vertically. For example, with a display height of 600 and
		// unscaled values, nowy is 60 and the box spans 104 to 540.
		LayoutParams lp_core = new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(436)
				, Lib.GetScaleVal(0), Lib.GetScaleVal(44) + nowy);
		iv_core.setLayoutParams(lp_core);
		iv_core.setImageResource(R.drawable.menu_box_smps_v2);
		mainbar.addView(iv_core);
		
		// 上フレーム
		ImageView iv_top = new ImageView(this);
		LayoutParams lp_top = new LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(48)
				, Lib.GetScaleVal(0), Lib.GetScaleVal(44) + nowy);
		iv_top.setLayoutParams(lp_top);
		iv_top.setImageResource(R.drawable.menu_bg_flame_top);
		mainbar.addView(iv_top);
		
		// 下フレーム
		ImageView iv_bottom = new ImageView(this);
		LayoutParams lp_bottom = new LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(48)
				, Lib.GetScaleVal(0), Lib.GetScaleVal(432) + nowy);
		iv_bottom.setLayoutParams(lp_bottom);
		iv_bottom.setImageResource(R.drawable.menu_bg_flame_bottom);
		mainbar.addView(iv_bottom);		
		
		
		
		APPDATA app = (APPDATA)this.getApplication();
		ImageView iv_bar_moji= new ImageView(this);
		iv_bar_moji.setLayoutParams(new LayoutParams
			(Lib.GetScaleVal(183),Lib.GetScaleVal(33), Lib.GetScaleVal(69), Lib.GetScaleVal(48) + nowy));
		// The SelectMenu buttons set this flag: false from the main button, true from the trial
		// button.
		if( app.m_landing_mode == false ){
			iv_bar_moji.setImageResource(R.drawable.sub_menu_00my);
		}else{
			iv_bar_moji.setImageResource(R.drawable.sub_menu_00guest);
		}
		mainbar.addView(iv_bar_moji);
		
		
		// バー
		ImageView iv_bar= new ImageView(this);
		iv_bar.setImageResource(R.drawable.bar);
		iv_bar.setLayoutParams(new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
		lbar.addView(iv_bar);
		
		// ボタン
		ImageButton btn_moji = new ImageButton(this);
		btn_moji.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
		btn_moji.setFocusable(true);
		
		btn_moji.setLayoutParams(new LayoutParams(Lib.GetScaleVal(104), Lib.GetScaleVal(32), Lib.GetScaleVal(7), Lib.GetScaleVal(7)));
		lbar.addView(btn_moji);
		
		// Goes back by starting SelectMenuOne explicitly, the same as the back key below.
		btn_moji.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),SelectMenuOne.class);
				startActivity(intent);
				finish();
			}
		});
		
		mainbar.addView(lbar);
		mainbar.addView(main_menu);
		
		
		//１項目表示
		main_menu.setLayoutParams(new LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(436), Lib.GetScaleVal(0), Lib.GetScaleVal(44)));

		// ボタン1
		ImageButton btn_menu = new ImageButton(this);
		btn_menu.setBackgroundResource(R.xml.btn_menu_20);
		btn_menu.setFocusable(true);
		
		btn_menu.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222), Lib.GetScaleVal(110), Lib.GetScaleVal(49), Lib.GetScaleVal(97) + nowy));
		main_menu.addView(btn_menu);
		
		btn_menu.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// set_new_sno_6 is called and entry 6 is put into the shared m_current_menu_data
				// before Landing starts. The literals 06 and 07 are octal but equal 6 and 7.
				APPDATA.set_new_sno_6(SelectMenuMotedo.this);
				m_app.m_current_menu_data = m_app.getMenuData(06);
				Intent intent = new Intent(v.getContext(),Landing.class);
				startActivity(intent);
				finish();
			}
		});
		//Newアイコン
		if(APPDATA.get_new_sno_6(this)){
			ImageView iv_new= new ImageView(this);
			iv_new.setImageResource(R.drawable.new_star);
			iv_new.setLayoutParams(new LayoutParams
				(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
				Lib.GetScaleVal(43),Lib.GetScaleVal(91) + nowy));
			main_menu.addView(iv_new);
		}
		// ボタン2
		ImageButton btn_menu2 = new ImageButton(this);
		btn_menu2.setBackgroundResource(R.xml.btn_menu_21);
		btn_menu2.setFocusable(true);
		
		// The first button covers 97 to 207, so the second starts 22 rows below it at 229. Its
		// star mirrors the first one at (43, 223).
		btn_menu2.setLayoutParams(new LayoutParams(Lib.GetScaleVal(222), Lib.GetScaleVal(110), Lib.GetScaleVal(49), Lib.GetScaleVal(229) + nowy));
		main_menu.addView(btn_menu2);
		
		
		btn_menu2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				APPDATA.set_new_sno_7(SelectMenuMotedo.this);
				m_app.m_current_menu_data = m_app.getMenuData(07);
				Intent intent= new Intent(v.getContext(),Landing.class);
				startActivity(intent);
				finish();
			}
		});
		//Newアイコン
		if(APPDATA.get_new_sno_7(this)){
			ImageView iv_new= new ImageView(this);
			iv_new.setImageResource(R.drawable.new_star);
			iv_new.setLayoutParams(new LayoutParams
				(Lib.GetScaleVal(20),Lib.GetScaleVal(25),
				Lib.GetScaleVal(43),Lib.GetScaleVal(223) + nowy));
			main_menu.addView(iv_new);
		}
		setContentView(mainbar);
	}
	

	/**
	 * ハードウェアキーのイベント処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		//戻るボタン
		case KeyEvent.KEYCODE_BACK:
			// Unlike SelectMenu, back does not simply finish; it explicitly starts SelectMenuOne
			// before finishing.
			Intent intent = new Intent(this,SelectMenuOne.class);
			startActivity(intent);
			finish();
			return true;
			
		//Menuボタン
		case KeyEvent.KEYCODE_MENU:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Detaches all views built in onCreate from the window's root after the superclass teardown.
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
	}
}
