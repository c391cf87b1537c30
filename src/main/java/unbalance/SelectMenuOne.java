/*
 * Builds a main menu screen whose layout depends on the locale, places everything at absolute
 * scaled positions, and sends each button to the next activity. onCreate may reset the shared slot
 * data held in static APPDATA fields and clears a few application flags. It then calls
 * CreateMenuData and CreateMenu, which stacks background, frame images, a scroll container and a
 * button layer into one AbsoluteLayout. Except for the English edit-data entry, each menu button
 * looks up menu data on the shared APPDATA instance and stores it in m_current_menu_data before
 * opening the next screen. Every navigation path finishes this activity, and the Japanese and
 * other locales use separate button tables and separate back navigation.
 */
package unbalance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

public class SelectMenuOne extends TesouActivity {
	public static final int REQUEST_MENU = 100;
	public static final int RESULT_AISYOU_MENU = 1;
	public static final int RESULT_HITORI_MENU = 2;
	
	ImageView m_scroll_view_top;
	ImageView m_scroll_view_bottom;
	TesouMenuView m_ScrollView;

	/**
	 * Button table used when the default locale equals Locale.JAPAN. CreateMenu creates one button
	 * per entry in array order, and the click handler passes the entry's getShindanNo() to
	 * APPDATA.getMenuData. Index 0 is also the entry tied to set_new_sno on click and to the
	 * new_star image.
	 */
	MenuData[] m_menu_data = {
			new MenuData( 13,  66, 234, 41,  36, R.xml.btn_menu_09_v2),
			new MenuData( 19, 125, 222, 49,  0, R.xml.btn_menu_00_v2),
			new MenuData( 19, 192, 222, 49,  1, R.xml.btn_menu_01_v2),
			new MenuData( 19, 256, 222, 49,  2, R.xml.btn_menu_02_v2),
			new MenuData( 19, 323, 222, 49,  3, R.xml.btn_menu_03_v2),
	}; 
	/**
	 * Button table for every other locale. The click handler sends an entry whose getShindanNo()
	 * is -1 to SelectTesou in edit mode instead of looking up menu data.
	 */
	MenuData[] m_menu_data_en = {
			new MenuData( 19,  51, 222, 55,  0, R.xml.btn_menu_00_v2),
			new MenuData( 19, 126, 222, 55,  1, R.xml.btn_menu_01_v2),
			new MenuData( 19, 201, 222, 55,  2, R.xml.btn_menu_02_v2),
			new MenuData( 19, 276, 222, 55,  3, R.xml.btn_menu_03_v2),
			new MenuData( 40, 351, 176, 44,  -1, R.xml.btn_menu_editdata),
	}; 
	APPDATA m_app = null;
	int m_mode;
	Handler m_handler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

		m_mode  = getIntent().getIntExtra("mode",0); //起動されたアクティビティからの情報を受け取ります
		m_app = (APPDATA)getApplication();
		((APPDATA)getApplication()).m_tutorial = false;
		m_handler = new Handler();

		// Mode 0 is also the value when the launching intent carries no "mode" extra, so a plain
		// launch resets both slots and both change flags. Other modes keep what earlier screens
		// stored.
		if( m_mode == 0 ){
			APPDATA.m_PNGDATA_1=null;
			APPDATA.m_SlotData[0] = new SlotData();
			APPDATA.m_SlotData[1] = new SlotData();
			APPDATA.m_SlotData[0].Init();
			APPDATA.m_SlotData[1].Init();
			APPDATA.m_bChangeTesou_1 = false;
			APPDATA.m_bChangeTesou_2 = false;
		}

		Lib.Trace("SelectMenu onCreate() ");
		((APPDATA)getApplication()).m_registmode =0;
		((APPDATA)getApplication()).m_result = false;	

		// CreateMenuData runs before CreateMenu, which reads getLimitMenuCount and wires buttons
		// that call getMenuData.
		m_app.CreateMenuData();
		CreateMenu();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("mainmenu","onKeyDown " + keyCode );
	    // Back returns to SelectMenu only under the Japanese locale and elsewhere just finishes,
	    // matching the title-bar button handler in CreateMenu. The key is consumed either way.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if( Locale.JAPAN.equals(Locale.getDefault())){
				startActivity(new Intent(this,SelectMenu.class));
				this.finish();
			}
			else {
				this.finish();
			}
	        return true;
	    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return false;
	    }
	    // Keys other than Back are reported as unhandled without calling the superclass.
	    return false;
	}

	/**
	 * Absolute-layout child placed inside the scroll view. It is 320 scaled units wide and sits 68
	 * scaled units below the offset it receives.
	 */
	class TesouMenuLayout extends AbsoluteLayout
	{
		int m_begin_y;
		Scroller m_Scroller;
		OverScroller m_OverScroller;
		GestureDetector gesDetect;
		
		int m_over_y;

		int m_save_y;
		int m_offset_y;

		int m_max_height=0;
		
		public TesouMenuLayout(Context context, int height , int max_height , int offset_y) {
			super(context);
			m_offset_y = offset_y;
			// The top edge is offset_y plus 68 scaled units; CreateMenu passes its
			// vertical centring offset as offset_y.
			this.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  height , 0 , offset_y + Lib.GetScaleVal(68)) );

			// m_over_y is how far max_height exceeds the 436-unit menu box, floored at zero. For
			// example, 480 against 436 gives 44, while anything shorter than the box gives 0.
			m_over_y = max_height - Lib.GetScaleVal(436);
			if(m_over_y<0 )
				m_over_y=0;
			m_max_height = max_height;
		}
		
		/**
		 * Height beyond the 388-unit window that CreateMenu gives mainlayout. It is negative when
		 * this layout is shorter than that window.
		 */
		public int getOverHeight(){
			return this.getHeight() - Lib.GetScaleVal(388);
		}
	}
	
	class TesouMenuView extends ScrollView
	{
		public TesouMenuView(Context context) {
			super(context);
		}
		@Override
		protected void onScrollChanged(int x, int y, int oldx, int oldy) {
			super.onScrollChanged(x, y, oldx, oldy);

		}
	}

    @Override  
    protected void onDestroy() {
        super.onDestroy();
        // Detaches every child of the window's decor view once the activity is destroyed, so the
        // window no longer holds the tree built in CreateMenu.
        ViewGroup layout = (ViewGroup)(getWindow().getDecorView() );
        layout.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	TesouMenuLayout scroll_layout=null;
	public void CreateMenu()
	{
		AbsoluteLayout layout = new AbsoluteLayout(this); 
		AbsoluteLayout barlayout = new AbsoluteLayout(this); 
		AbsoluteLayout mainlayout = new AbsoluteLayout(this); 
		
		int last_sno = m_app.getLimitMenuCount();
		
		if( m_app.m_landing_mode ==true )	// 体験モードならメニューを追加しない
			last_sno = 0;

		bg_view bgview = new bg_view(this);
		layout.addView(bgview);

		// Vertical slack left after the 44-unit title bar and the 436-unit menu box; half of it
		// becomes option_v_space so the box is centred. For example, a display height of 800 with
		// scaled values of 44 and 436 leaves 320 of slack and an offset of 160. A screen shorter
		// than both makes the offset negative and shifts the box upward.
		int sppdh = (APPDATA.m_Display_Height - Lib.GetScaleVal(44)) - Lib.GetScaleVal(436);
		int option_v_space=(sppdh)/2;

		new AbsoluteLayout(this);
		new AbsoluteLayout(this);
		AbsoluteLayout buttonlayout = new AbsoluteLayout(this); 
		
		ImageView img = null;

		m_ScrollView = new TesouMenuView(this);
		m_ScrollView.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  Lib.GetScaleVal(480) , Lib.GetScaleVal(0),  Lib.GetScaleVal(0) ) );
		
		// Menu box image. Its top is just under the title bar plus the centring offset, and the
		// frames, header and buttons below are positioned against that same top.
		img = new ImageView(this);
		img.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  Lib.GetScaleVal(436) , Lib.GetScaleVal(0),  Lib.GetScaleVal(44) + option_v_space ) );
		img.setImageResource(R.drawable.menu_box_smps_v2);
		layout.addView(img);

		// タイトルバー
		img = new ImageView(this); 
		img.setImageResource(R.drawable.bar);
		img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
		barlayout.addView(img);

		// Both locales put a 104x32 button at (7,7) in the title bar with different artwork, and
		// its handler repeats the Back-key navigation.
		ImageButton bar_btn;
		if( Locale.JAPAN.equals(Locale.getDefault())){
			bar_btn = new ImageButton(this);
			bar_btn.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
			bar_btn.setFocusable(true);
			bar_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(104), Lib.GetScaleVal(32), Lib.GetScaleVal(7), Lib.GetScaleVal(7)));
			barlayout.addView(bar_btn);
		}
		else {
			bar_btn = new ImageButton(this);
			bar_btn.setBackgroundResource(R.xml.bar_btn_moji_top);
			bar_btn.setFocusable(true);
			bar_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(104), Lib.GetScaleVal(32), Lib.GetScaleVal(7), Lib.GetScaleVal(7)));
			barlayout.addView(bar_btn);
		}
		bar_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if( Locale.JAPAN.equals(Locale.getDefault())){
					Intent intent ;
					intent = new Intent(v.getContext(), SelectMenu.class);

					startActivity(intent);
					SelectMenuOne.this.finish();
				}
				else {
					SelectMenuOne.this.finish();
				}
			}
		});

		layout.addView(barlayout);

		int menu_height = Lib.GetScaleVal(332 - (4 - last_sno) * 52);
		if( ( last_sno == 0 )&&(m_app.m_landing_mode ==false ))
			menu_height = Lib.GetScaleVal(69);

		buttonlayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(524), Lib.GetScaleVal(0),  Lib.GetScaleVal(0) ));

		if( ( last_sno == 0 )&&(m_app.m_landing_mode ==true ))
		{
			// scroll_layout goes inside m_ScrollView, which goes inside mainlayout, a 260x388
			// window at x 30 aligned with the top of the menu box. mainlayout is added before the
			// frame images, so they draw over it.
			scroll_layout = new TesouMenuLayout(this, Lib.GetScaleVal(480)	, Lib.GetScaleVal(480) ,option_v_space );
			m_ScrollView.addView(scroll_layout);
			mainlayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(260), Lib.GetScaleVal(388), Lib.GetScaleVal(30), Lib.GetScaleVal(44)+option_v_space + Lib.GetScaleVal(0)));
			mainlayout.addView(m_ScrollView);
			layout.addView(mainlayout);
		}
		else{
			scroll_layout = new TesouMenuLayout(this, Lib.GetScaleVal(480)	, Lib.GetScaleVal(480) ,option_v_space );
			m_ScrollView.addView(scroll_layout);
			mainlayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(260), Lib.GetScaleVal(388), Lib.GetScaleVal(30), Lib.GetScaleVal(44)+option_v_space + Lib.GetScaleVal(0)));
			mainlayout.addView(m_ScrollView);
			layout.addView(mainlayout);
		}
		
		int limit_id_table[] = {
			R.drawable.limit_001,
			R.drawable.limit_002,
			R.drawable.limit_003,
			R.drawable.limit_004,
			R.drawable.limit_005,
		};

		// The top and bottom frame strips are 48 tall. The bottom one starts at 432, so it ends at
		// 480, the same bottom edge as the box (44 + 436).
		img = new ImageView(this); 
		img.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  Lib.GetScaleVal(48) , Lib.GetScaleVal(0),  Lib.GetScaleVal(44) + option_v_space ) );
		img.setImageResource(R.drawable. menu_bg_flame_top);
		layout.addView(img);

		img = new ImageView(this);
		img.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  Lib.GetScaleVal(48) , Lib.GetScaleVal(0),  Lib.GetScaleVal(432) + option_v_space ) );
		img.setImageResource(R.drawable.menu_bg_flame_bottom);
		layout.addView(img);

		// Header image for the Japanese locale only. It shows the "my" artwork when m_landing_mode
		// is false and the guest artwork otherwise.
		if(  Locale.JAPAN.equals(Locale.getDefault())){
			APPDATA appdata = (APPDATA) this.getApplication();
		    int x = 69;
		    int y = 48;
			int w = 183;
			int h = 33;
			img = new ImageView(this);
			img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(w), Lib.GetScaleVal(h), Lib.GetScaleVal(x), Lib.GetScaleVal(y) + option_v_space));
		    if(appdata.m_landing_mode == false)
				img.setImageResource(R.drawable.sub_menu_00my);
		    else
				img.setImageResource(R.drawable.sub_menu_00guest);
			layout.addView(img);
		}
		// buttonlayout is added last, so its buttons draw above the frames and the scroll
		// container and receive touches first.
		layout.addView(buttonlayout);

   		// From here on, option_v_space includes the title bar height, so MenuData y values count
   		// from below the bar. Each entry is created with a scaled x of 30 and this offset.
   		option_v_space += Lib.GetScaleVal(44);
   		
   		int itemcount = 0;
		if( Locale.JAPAN.equals(Locale.getDefault())){
			while(itemcount < m_menu_data.length ){
				ImageButton temp_btn = m_menu_data[itemcount].Create(this,Lib.GetScaleVal(30),option_v_space , null );
				buttonlayout.addView(temp_btn);
	
				// Copying the loop index into a final local gives each listener its own entry
				// index.
				final int sno = itemcount; 
				temp_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only the first Japanese entry calls set_new_sno, which pairs with the
						// get_new_sno check that decides whether the new_star image is drawn.
						if( sno == 0 ){
							APPDATA.set_new_sno( SelectMenuOne.this );
						}
						m_app.m_current_menu_data = m_app.getMenuData(m_menu_data[sno].getShindanNo() );
						// When there is no menu data for the entry's number, the user goes to
						// SelectMenuMotedo instead of Landing; both paths finish this activity.
						if( m_app.m_current_menu_data == null )
						{
							Intent intent = new Intent(v.getContext(), SelectMenuMotedo.class);
							
							startActivity(intent);
							SelectMenuOne.this.finish();
						}
						else{
							Intent intent = new Intent(v.getContext(), Landing.class);
							startActivity(intent);
							SelectMenuOne.this.finish();
						}
					}
				});
				itemcount ++;
			}
		}else {
			while(itemcount < m_menu_data_en.length ){
				ImageButton temp_btn = m_menu_data_en[itemcount].Create(this,Lib.GetScaleVal(30),option_v_space , null );
				buttonlayout.addView(temp_btn);
	
				final int sno = itemcount; 
				temp_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// -1 marks the edit-data entry, which opens SelectTesou with the "edit"
						// extra and returns before any menu lookup.
						if( m_menu_data_en[sno].getShindanNo() == -1 )
						{
							Intent intent = new Intent(v.getContext(), SelectTesou.class);
							intent.putExtra("edit", true);//遷移先に入力した値を代入します
							
							startActivity(intent);
							SelectMenuOne.this.finish();
							return;
						}
						m_app.m_current_menu_data = m_app.getMenuData(m_menu_data_en[sno].getShindanNo() );
						if( m_app.m_current_menu_data == null )
						{
							Intent intent = new Intent(v.getContext(), SelectMenuMotedo.class);
							
							startActivity(intent);
							SelectMenuOne.this.finish();
						}
						else{
							// Unlike the Japanese handler, a successful lookup here sets
							// m_landing_mode to true before opening Landing.
							m_app.m_landing_mode = true;
							Intent intent = new Intent(v.getContext(), Landing.class);

							startActivity(intent);
							SelectMenuOne.this.finish();
						}
					}
				});
				itemcount ++;
			}
		}

		if( Locale.JAPAN.equals(Locale.getDefault())){
			if( APPDATA.get_new_sno(SelectMenuOne.this)){
				img = new ImageView(this); 
				img.setImageResource(R.drawable.new_star);

				// The star's x is the first entry's m_px plus the same 30 used for the button x,
				// minus 6, and its y is m_py minus 6 plus the offset. Both are in unscaled units
				// before GetScaleVal, so the star sits up and to the left of that button's origin.
				img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(20), Lib.GetScaleVal(25), Lib.GetScaleVal(m_menu_data[0].m_px+30 -6), Lib.GetScaleVal(m_menu_data[0].m_py-6) + option_v_space));
				buttonlayout.addView(img);
			}
		}

		// The content view is set only after every child has been added and positioned.
		this.setContentView(layout);
		
	}
}
