/*
 * Builds a fixed menu screen with four buttons for menu numbers 10 to 13, placed at absolute
 * scaled positions and centred vertically on the display. onCreate may reset the shared slot data
 * in static APPDATA fields, then stacks background, box, frame and header images, a title bar and
 * a button layer, and sets the whole layout as content. Each button stores the matching
 * getMenuData result in m_current_menu_data, opens Landing and finishes. Entries 11 to 13 also
 * show a new_star when get_new_sno_xx reports them and call set_new_sno_xx on click. Back and the
 * title-bar button both return to SelectMenu.
 */
package unbalance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class SelectMenuTwo extends TesouActivity {
	APPDATA m_app = null;
	int m_mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  m_mode  = getIntent().getIntExtra("mode",0); //起動されたアクティビティからの情報を受け取ります
			m_app = (APPDATA)getApplication();

			// Mode 0, which is also the default when the intent has no "mode" extra, clears the
			// first PNG data and replaces both slots with freshly initialised SlotData. Other
			// modes keep them.
			if( m_mode == 0 ){
				APPDATA.m_PNGDATA_1=null;
				APPDATA.m_SlotData[0] = new SlotData();
				APPDATA.m_SlotData[1] = new SlotData();
				APPDATA.m_SlotData[0].Init();
				APPDATA.m_SlotData[1].Init();
				APPDATA.m_bChangeTesou_1 = false;
				APPDATA.m_bChangeTesou_2 = false;
			}


		// Centres an area 480 units tall: for a display height of 800 with a scaled 480 of 480,
		// the offset is 160. A display shorter than that area makes the offset negative and pushes
		// everything upward.
		int option_v_space=(APPDATA.m_Display_Height - Lib.GetScaleVal(480))/2;

		AbsoluteLayout layout = new AbsoluteLayout(this); 
		AbsoluteLayout barlayout = new AbsoluteLayout(this); 
		AbsoluteLayout menulayout = new AbsoluteLayout(this); 
		AbsoluteLayout buttonlayout = new AbsoluteLayout(this); 
		
		bg_view bgview = new bg_view(this);
		layout.addView(bgview);

		// The box and the top frame share the same top, 44 below the centred offset. The bottom
		// frame starts at 432 and, being 48 tall, ends at 480, the bottom of the box.
		ImageView img = new ImageView(this);
		img.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  Lib.GetScaleVal(436) , Lib.GetScaleVal(0),  Lib.GetScaleVal(44) + option_v_space ) );
		img.setImageResource(R.drawable.menu_box_smps_v2);
		layout.addView(img);

		img = new ImageView(this); 
		img.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  Lib.GetScaleVal(48) , Lib.GetScaleVal(0),   option_v_space + Lib.GetScaleVal(44) ) );
		img.setImageResource(R.drawable.menu_bg_flame_top);
		layout.addView(img);

		img = new ImageView(this);
		img.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320),  Lib.GetScaleVal(48) , Lib.GetScaleVal(0),  Lib.GetScaleVal(432) + option_v_space ) );
		img.setImageResource(R.drawable.menu_bg_flame_bottom);
		layout.addView(img);
		
	    	    // The header sits at (69, 48) inside the centred area and uses a single image
	    	    // regardless of locale or landing mode.
	    	    APPDATA appdata = (APPDATA) this.getApplication();
	    	    int x = 69;
	    	    int y = 48;
		    	int w = 183;
		    	int h = 33;
		    	img = new ImageView(this);
		    	img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(w), Lib.GetScaleVal(h), Lib.GetScaleVal(x), Lib.GetScaleVal(y) + option_v_space));
		    	img.setImageResource(R.drawable.sub_menu_10);
	    	
		layout.addView(img);
				
		// タイトルバー
		img = new ImageView(this); 
		img.setImageResource(R.drawable.bar);
		img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
		barlayout.addView(img);

		// Title-bar button at (7,7), 104x32. Its handler goes back to SelectMenu just as the Back
		// key does.
		ImageButton bar_btn = new ImageButton(this);
		bar_btn.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
		bar_btn.setFocusable(true);
		bar_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(104), Lib.GetScaleVal(32), Lib.GetScaleVal(7), Lib.GetScaleVal(7)));
		barlayout.addView(bar_btn);
		bar_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent ;
				intent = new Intent(v.getContext(), SelectMenu.class);
				startActivity(intent);
				SelectMenuTwo.this.finish();

			}
		});

		
		layout.addView(barlayout);

		// menulayout is added after the title bar and images, so its buttons draw on top of them.
		layout.addView(menulayout);
		
		menulayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(436), Lib.GetScaleVal(0), Lib.GetScaleVal(44)));
		

		ImageButton temp_menu_button ;
		temp_menu_button = new ImageButton(this);
		temp_menu_button.setBackgroundResource(R.xml.btn_menu_10_v2);
		temp_menu_button.setFocusable(true);
		// Button y values are in menulayout coordinates, and menulayout itself sits 44 units down.
		// This first button therefore appears at scaled 44 plus scaled 64 plus the centring
		// offset.
		temp_menu_button.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(222),  Lib.GetScaleVal(66) , Lib.GetScaleVal( 49 ) ,  Lib.GetScaleVal( 4 +60 ) + option_v_space));
		menulayout.addView(temp_menu_button);

		temp_menu_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Menu 10 has no new marker: it neither checks get_new_sno_xx nor calls
				// set_new_sno_xx.
				m_app.m_current_menu_data = m_app.getMenuData(10);
				Intent intent = new Intent(SelectMenuTwo.this, Landing.class);
				
				startActivity(intent);
				SelectMenuTwo.this.finish();
			}
		});

		temp_menu_button = new ImageButton(this);
		temp_menu_button.setBackgroundResource(R.xml.btn_menu_11_v2);
		temp_menu_button.setFocusable(true);
		temp_menu_button.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(222),  Lib.GetScaleVal(66) , Lib.GetScaleVal( 49 ) ,  Lib.GetScaleVal( 126 + 30 ) + option_v_space ) );
		menulayout.addView(temp_menu_button);
		// The star is drawn 10 units left of and 10 units above the button it marks (39 against
		// 49, 146 against 156), and only when get_new_sno_xx reports menu 11.
		if( m_app.get_new_sno_xx(this, 11))
		{
			img = new ImageView(this); 
			img.setImageResource(R.drawable.new_star);
	
			img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(20), Lib.GetScaleVal(25), Lib.GetScaleVal(39), Lib.GetScaleVal(116 + 30) + option_v_space));
			menulayout.addView(img);
		}

		temp_menu_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_app.m_current_menu_data = m_app.getMenuData(11);
				// Menu 11 is recorded with set_new_sno_xx before Landing opens, and the same pair
				// of calls guards menus 12 and 13.
				m_app.set_new_sno_xx(SelectMenuTwo.this, 11);
				Intent intent = new Intent(SelectMenuTwo.this, Landing.class);
				
				startActivity(intent);
				SelectMenuTwo.this.finish();
			}
		});

		temp_menu_button = new ImageButton(this);
		temp_menu_button.setBackgroundResource(R.xml.btn_menu_12_v2);
		temp_menu_button.setFocusable(true);
		// Buttons 12 and 13 sit 75 units apart (231 and 306), while the first two sit at 64 and
		// 156.
		temp_menu_button.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(222),  Lib.GetScaleVal(66) , Lib.GetScaleVal( 49 ) ,  Lib.GetScaleVal( 231 ) + option_v_space ) );
		menulayout.addView(temp_menu_button);
		if( m_app.get_new_sno_xx(this, 12))
		{
			img = new ImageView(this); 
			img.setImageResource(R.drawable.new_star);
	
			img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(20), Lib.GetScaleVal(25), Lib.GetScaleVal(39), Lib.GetScaleVal(221) + option_v_space));
			menulayout.addView(img);
		}

		temp_menu_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_app.m_current_menu_data = m_app.getMenuData(12);
				m_app.set_new_sno_xx(SelectMenuTwo.this, 12);
				Intent intent = new Intent(SelectMenuTwo.this, Landing.class);
				
				startActivity(intent);
				SelectMenuTwo.this.finish();
			}
		});

		temp_menu_button = new ImageButton(this);
		temp_menu_button.setBackgroundResource(R.xml.btn_menu_13_v2);
		temp_menu_button.setFocusable(true);
		temp_menu_button.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(222),  Lib.GetScaleVal(66) , Lib.GetScaleVal( 49 ) ,  Lib.GetScaleVal( 306 ) + option_v_space ) );
		menulayout.addView(temp_menu_button);
		if( m_app.get_new_sno_xx(this, 13))
		{
			img = new ImageView(this); 
			img.setImageResource(R.drawable.new_star);
	
			img.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(20), Lib.GetScaleVal(25), Lib.GetScaleVal(39), option_v_space + Lib.GetScaleVal(296)));
			menulayout.addView(img);
		}
		temp_menu_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_app.m_current_menu_data = m_app.getMenuData(13);
				m_app.set_new_sno_xx(SelectMenuTwo.this, 13);
				Intent intent = new Intent(SelectMenuTwo.this, Landing.class);
				
				startActivity(intent);
				SelectMenuTwo.this.finish();
			}
		});

		this.setContentView(layout);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back always returns to SelectMenu and consumes the key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,SelectMenu.class));
			this.finish();
			return true;
	    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
	        // Menu is passed on unconsumed; other keys go to the superclass.
	        return false;
	    }
	    // Keys other than Back and Menu fall through to the superclass.
	    return super.onKeyDown(keyCode, event);
	}

    @Override  
    protected void onDestroy() {
        super.onDestroy();

        // Detaches every child of the decor view after destruction, so the window stops holding
        // the layout built in onCreate.
        ViewGroup layout = (ViewGroup)(getWindow().getDecorView() );
        layout.removeAllViews();

    }
}
