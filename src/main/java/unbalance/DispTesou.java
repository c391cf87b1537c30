/*
 * Shows a palm-line screen in one of three modes and sends the user on to the next screen.
 * onCreate reads the mode, hand choices, file paths and slot from the launching Intent and builds
 * an absolute-pixel layout. It then either previews the captured photo (mode 0) or loads saved
 * hand records, turns the chosen hand's JSON into a line bitmap and draws one hand, or two side by
 * side. The loaded records and JSON are kept in fields and in the shared APPDATA, so that
 * backResult and Next can pass them to the Result screen. The header back button and the back key
 * share one routing rule, based on the 'last' extra and the mode.
 */
package unbalance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

import org.json.JSONObject;

/**
 * All state is filled once in onCreate and read later by the click handlers, backResult and Next;
 * nothing recomputes it afterwards.
 */
public class DispTesou extends TesouActivity 
{
	public int			m_mode = 0;																		// 0: photo preview, 1: line display, 2: edit
	/**
	 * Copied from the 'result' extra; stays false when the Intent has no extras.
	 */
	boolean				result = false;
	ImageView			hand_view = null;
	AbsoluteLayout		main_layout = null;
	public int			m_hand = -1;																				// 1: left hand, 2: right hand
	/**
	 * Sides for the first and second hand in the two-hand compatibility view, from extras 'hand0'
	 * and 'hand1'; -1 when absent, which draws no lines for that hand.
	 */
	public int			m_hand_1 = -1;
	public int			m_hand_2 = -1;
	/**
	 * JSON of the hand drawn on screen, set in onCreate and later stored into slot 0 by Next or
	 * backResult (backResult first replaces it for hand values 1 and 2).
	 */
	private JSONObject	m_Tesou_JSON = null;
	/**
	 * Second hand's JSON; only set in the compatibility view and stored into slot 1 by Next.
	 */
	private JSONObject	m_Tesou_JSON_2 = null;
	APPDATA				m_app = null;
	int					m_slot_no = 0;
	/**
	 * Becomes 0 or 1 when the inborn/acquired choice runs in onCreate, otherwise stays -1; Next
	 * passes it to Result as 'kikite'.
	 */
	int					m_kikite = -1;
	/**
	 * Paths from extras 'handpath', 'handpath0' and 'handpath1'; null means the user's own record
	 * file under getFilesDir() is loaded instead.
	 */
	String				m_other_tesou_path;
	String				m_other_tesou_path_1;
	String				m_other_tesou_path_2;
	/**
	 * Loaded hand records; hand_data_1 is only loaded in the compatibility view, and Next reads it
	 * only in that view.
	 */
	HandTesData			hand_data_0;
	HandTesData			hand_data_1;

	/**
	 * Always records hand and result in APPDATA (m_registmode, m_result), which onCreate in mode 0
	 * reads back as m_hand. The confirmation dialog appears only when result is false and
	 * dat_delte is true; otherwise the call just stores the two values.
	 */
	public void PhotoDialog( final int hand , final boolean result , boolean dat_delte )
	{
		APPDATA	app = (APPDATA )getApplication();
		app.m_registmode = hand;
		app.m_result = result;
		if ((result == false) && ( dat_delte == true ))
		{
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			alertDlg.setMessage( getResources() .getText(R.string.rewrite_tesou_msg) );
			alertDlg.setIcon(R.mipmap.icon);

			// Yes opens TesouCamera with the same hand and result and finishes this screen, so it
			// is not left on the back stack.
			alertDlg.setPositiveButton( R.string.Yes, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
					if (  Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
					{
						Intent intent = new Intent(DispTesou.this, TesouCamera.class);    
						intent.putExtra("regist_mode", hand );
						intent.putExtra("result", result );
						startActivity(intent);
						finish();
					}
					else {
						Intent intent = new Intent(DispTesou.this, TesouCamera.class);    
						intent.putExtra("regist_mode", hand );
						intent.putExtra("result", result);
						startActivity(intent);
						finish();
					}

				}
			});

			// No only closes the dialog; the APPDATA values set above stay changed.
			alertDlg.setNeutralButton( R.string.No, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
				}
			});
			alertDlg.create().show();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        m_app = (APPDATA)getApplication();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            result = extras.getBoolean("result");
        }
        // Mode defaults to 0 (photo preview) when the extra is missing.
        m_mode = getIntent().getIntExtra( "mode" , 0 );
        m_other_tesou_path = getIntent().getStringExtra( "handpath" );
        m_other_tesou_path_1 = getIntent().getStringExtra( "handpath0" );
        m_other_tesou_path_2 = getIntent().getStringExtra( "handpath1" );
        
        m_hand = getIntent().getIntExtra( "hand" , -1 );
        m_hand_1 = getIntent().getIntExtra( "hand0" , -1 );
        m_hand_2 = getIntent().getIntExtra( "hand1" , -1 );
        m_slot_no = getIntent().getIntExtra( "slotno" , 0 );
        
		Lib.LogI2( "DispTesou onCreate m_mode = " + m_mode );

    	
        // main_layout holds the background, the optional header (head_layout) and the content area
        // main_layout2, which sits 44 scaled units down, just under the header.
        main_layout = new AbsoluteLayout( this );

        AbsoluteLayout head_layout = new AbsoluteLayout( this );
        AbsoluteLayout main_layout2 = new AbsoluteLayout( this );
        
        
        bg2_view bg2 = new bg2_view( this );
        main_layout.addView(bg2);

        // header bar
        ImageView headerBar = new ImageView( this );
        headerBar.setImageResource(R.drawable.bar );
        headerBar.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 320 ) , Lib.GetScaleVal( 44 ),  Lib.GetScaleVal( 0 ), Lib.GetScaleVal( 0 ) ));
        head_layout.addView( headerBar );
        // back button
        ImageButton back_btn = new ImageButton( this );
        back_btn.setBackgroundResource(  R.xml.bar_btn_moji_hitotu );
        back_btn.setFocusable(true);
        back_btn.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 104 ) , Lib.GetScaleVal(32) , Lib.GetScaleVal( 7 ) , Lib.GetScaleVal( 7 ) ));
        head_layout.addView( back_btn );
        // Same routing as the back key in onKeyDown: a 'last' extra goes to backResult, edit mode
        // returns to SelectTesou with the current record's file, anything else returns to Landing
        // with the slot number. Keep the two in step.
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent src_intent = getIntent();
            	if( src_intent.getIntExtra( "last" , -1 ) != -1 )
            	{
            		backResult();
            	}
            	else if ( m_mode == 2 )
            	{
            		Intent intent = new Intent( v.getContext(), SelectTesou.class );
            		intent.putExtra("edit", true );
            		intent.putExtra("slotno", m_slot_no );
            		// onCreate replaced m_current_handtes_data with the record loaded for this
            		// screen, so this passes that record's file name.
            		intent.putExtra("path", m_app.m_current_handtes_data.m_FileName );
            		
            		startActivity(intent);
            		finish();
            	}
            	else
            	{
                    Intent intent = new Intent(v.getContext(), Landing.class);        
                    intent.putExtra("slotno", m_slot_no );
                    
                    startActivity(intent);
                    finish();
            	}
            }
        });
        
        // Only edit mode gets the photo change button, placed 89 scaled units in from the
        // display's right edge.
        if ( m_mode == 2 )
        {
	        // photo change button
	        ImageButton left_btn = new ImageButton( this );
	        left_btn.setBackgroundResource(  R.xml.bar_btn_moji_photocng );
	        left_btn.setFocusable(true);
	        left_btn.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 82 ) , Lib.GetScaleVal(32) ,
					APPDATA.m_Display_Width - Lib.GetScaleVal( 89 ) , Lib.GetScaleVal( 7 ) ));
	        head_layout.addView( left_btn );
	        left_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
                    // Asks for a retake of the hand given in the 'hand' extra; passing false and
                    // true makes PhotoDialog always show its confirmation.
                    int  handdata = getIntent().getIntExtra( "hand" , -1 );
                    if( handdata != -1 ){
                    	PhotoDialog( handdata , false , true );
                    }
	            }
			});
        }

        
        APPDATA	app = (APPDATA )getApplication();
        
        // The header, and with it the on-screen back and photo change buttons, appears only in
        // modes 1 and 2; in mode 0 only the back key navigates back.
        if ( m_mode == 1 || m_mode == 2 )
        {
            main_layout.addView( head_layout );
        }
        // Content height for mode 0: display height less 88 scaled units, and 50 more when ads are
        // enabled.
        int rel_height = APPDATA.m_Display_Height - Lib.GetScaleVal( 88 );
 	   	if( APPDATA.m_use_ad == true ) {
  		    rel_height -= Lib.GetScaleVal( 50 );
	    }


        if ( m_mode == 0 )
        {
        	// The record and hand being retaken, which backResult needs when a "last" extra is set.
        	hand_data_0 = app.m_current_handtes_data;
        	// m_registmode holds the hand stored before the camera ran, such as the one
        	// PhotoDialog sets.
        	m_hand = app.m_registmode;
        	main_layout.addView( main_layout2 , new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 320 ) , rel_height , Lib.GetScaleVal( 0 ) , Lib.GetScaleVal( 44 ) ) );	// LayoutParams(int width, int height, int x, int y)

        	
            // captured photo, scaled to fit and centered
        	ImageView	imgview = new ImageView( this );
        	// APPDATA.m_PNGDATA_1 must hold a decodable image here, since bmp's size is read
        	// without a null check.
        	Bitmap bmp = BitmapFactory.decodeByteArray( APPDATA.m_PNGDATA_1 , 0 , APPDATA.m_PNGDATA_1.length );
            imgview.setImageBitmap( bmp );
            
            float FrameZoom1 , FrameZoom2;
            // The smaller of the width and height ratios decides, so the whole photo fits.
            // Example: width 320, rel_height 392 and a 640x960 photo give ratios 0.5 and about
            // 0.408; the height ratio is used, giving 261x392 placed at x 29, y 0.
            FrameZoom1 = (float)APPDATA.m_Display_Width / bmp.getWidth();
            FrameZoom2 =  (float)rel_height / bmp.getHeight();
            if( FrameZoom1 < FrameZoom2 ){
           		int bmpfilesize_x = (int)( (float)bmp.getWidth() * FrameZoom1 );
           		int bmpfilesize_y = (int)( (float)bmp.getHeight() * FrameZoom1 );
           		int x = (APPDATA.m_Display_Width-bmpfilesize_x)/2;
           		int y = (rel_height-bmpfilesize_y)/2;
           		main_layout2.addView( imgview , new AbsoluteLayout.LayoutParams( bmpfilesize_x , bmpfilesize_y , x , y ) );
            }else{
           		int bmpfilesize_x = (int)( (float)bmp.getWidth() * FrameZoom2 );
           		int bmpfilesize_y = (int)( (float)bmp.getHeight() * FrameZoom2 );
           		int x = (APPDATA.m_Display_Width-bmpfilesize_x)/2;
           		int y = (rel_height-bmpfilesize_y)/2;

        		main_layout2.addView( imgview , new AbsoluteLayout.LayoutParams( bmpfilesize_x , bmpfilesize_y , x , y ) );
            }
        }
        else
        {
        	// Modes 1 and 2 take only 44 units off the display height, plus 50 when ads are
        	// enabled.
        	rel_height = APPDATA.m_Display_Height - Lib.GetScaleVal( 44 );
     	   	if( APPDATA.m_use_ad == true ) {
      		    rel_height -= Lib.GetScaleVal( 50 );
	    	}
	    	
        	main_layout.addView( main_layout2 , new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 320 ) , rel_height , Lib.GetScaleVal( 0 ) , Lib.GetScaleVal( 44 ) ) );	// LayoutParams(int width, int height, int x, int y)

        	// Without menu data the single-hand flow in the outer else is used; with it, the
        	// compatibility view is chosen only outside edit mode.
        	if( app.m_current_menu_data != null ){
        		if( app.m_current_menu_data.isAisyouShindan() == true && m_mode != 2 ){
        			// compatibility diagnosis: two hands side by side
        			if( m_other_tesou_path_1 == null  ){
    		    		hand_data_0 = HandTesData.LoadData( getFilesDir() + "/" + app.m_mytesou_handdat_filename );
        			}else{
        				hand_data_0 = HandTesData.LoadData( m_other_tesou_path_1 );
        			}
        			if( m_other_tesou_path_2 == null  ){
        				hand_data_1 = HandTesData.LoadData( getFilesDir() + "/" + app.m_mytesou_handdat_filename );
        			}else{
        				hand_data_1 = HandTesData.LoadData( m_other_tesou_path_2 );
        			}

        			TesData	tesdata = null;
        			// Exceptions are swallowed here; m_Tesou_JSON may already be set even when
        			// building TesData then failed.
        			try {
                    	if( m_hand_1 == 1 ){
                    		m_Tesou_JSON = hand_data_0.getLeftTesouJSON();
                    		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON );
                    	}else if( m_hand_1 == 2 ){
                    		m_Tesou_JSON = hand_data_0.getRightTesouJSON();
                    		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON );
                    	}
        			}catch(Exception e){			
        			}

        			// tesdata is only set when m_hand_1 is 1 or 2 and loading succeeded. Without it
        			// no lines are drawn.
        			Bitmap bmp = ( tesdata != null ) ? tesdata.getTesouLineBitmap( null ) : null;
        			if( bmp != null ){
        				ImageView handview = new ImageView(this);
        				handview.setImageBitmap( bmp );

        				// Each hand is fitted into half the width and half the height. Example:
        				// width 320, rel_height 436, bitmap 300x400: ratios 160/300 ≈ 0.533 and
        				// 218/400 = 0.545; the smaller gives 160x213 at x 0, y 111, and the second
        				// hand goes at x + 160.
        				float FrameZoom1 = (float)APPDATA.m_Display_Width / 2.0f / (float)bmp.getWidth();
        				float FrameZoom2 = (float)rel_height / 2.0f / (float)bmp.getHeight();

        				if( FrameZoom1 < FrameZoom2 ) 	FrameZoom2 = FrameZoom1;

       					int bmpfilesize_x = (int)( (float)bmp.getWidth() * FrameZoom2 );
       					int bmpfilesize_y = (int)( (float)bmp.getHeight() * FrameZoom2 );
       					int x = (APPDATA.m_Display_Width/2-bmpfilesize_x)/2;
       					int y = (rel_height-bmpfilesize_y)/2;

       					main_layout2.addView( handview , new AbsoluteLayout.LayoutParams( bmpfilesize_x , bmpfilesize_y , x , y ) );
       					
        				// From version 200 on, an extra overlay drawable is added: lines_ex_41
        				// when m_simian is non-zero, lines_ex_000 otherwise.
        				if( tesdata.m_version >= 200 ){
        					ImageView handview2 = null;
        					if( tesdata.m_simian != 0 ){
        						handview2 = new ImageView(this);
        						handview2.setImageResource( R.drawable.lines_ex_41 );
        					}else{
        						handview2 = new ImageView(this);
        						handview2.setImageResource( R.drawable.lines_ex_000);
        					}
        					if( handview2 != null )
        					{
        						// The overlay is scaled by the smaller of
        						// GetScaleVal(120)/bmpfilesize_x and
        						// GetScaleVal(108)/bmpfilesize_y and offset from the hand's top y.
        						// Example: if these give 120, 108 and 194 for a 160x213 hand, the
        						// scale is min(0.75, 0.507) = 0.507, giving a 60x54 overlay at x
        						// 98.
        						float ScaleV1 = (float)Lib.GetScaleVal(120) / bmpfilesize_x;
        						float ScaleV2 = (float)Lib.GetScaleVal(108) / bmpfilesize_y;
        						if( !( ScaleV1 < ScaleV2 ) ) ScaleV1 = ScaleV2;
        						int scalX = (int)(ScaleV1*Lib.GetScaleVal(120)) , scalY = (int)(ScaleV1*Lib.GetScaleVal(108));
        						int ofsX = (int)(ScaleV1*Lib.GetScaleVal(194)) , ofsY = (int)(ScaleV1*Lib.GetScaleVal(22))+y;
        						handview2.setLayoutParams( new AbsoluteLayout.LayoutParams( scalX , scalY , ofsX , ofsY ));
        						main_layout2.addView( handview2);
        					}
        				}

        				// The first TesData is released and cleared before tesdata is reused for
        				// the second hand, so a second hand that is not loaded draws nothing.
        				tesdata.release();
        				tesdata = null;
        				
                    	// The second hand uses hand_data_1 and m_hand_2. It is only tried when the
                    	// first hand produced a bitmap, because this block sits inside the first
                    	// hand's bmp check.
                    	try {
                        	if( m_hand_2 == 1 ){
                        		m_Tesou_JSON_2 = hand_data_1.getLeftTesouJSON();
                        		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON_2 );
                        	}else if( m_hand_2 == 2 ){
                        		m_Tesou_JSON_2 = hand_data_1.getRightTesouJSON();
                        		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON_2 );
                        	}
                    	}catch(Exception e){
                    		tesdata = null;
                    	}

                    	bmp = ( tesdata != null ) ? tesdata.getTesouLineBitmap( null ) : null;

        				if( bmp != null ){
        					ImageView handview_2 = new ImageView(this);
        					handview_2.setImageBitmap( bmp );
                            // The second hand reuses the first hand's size and y, so the two sit
                            // side by side, shifted right by one bitmap width.
                            main_layout2.addView( handview_2 , new AbsoluteLayout.LayoutParams( bmpfilesize_x , bmpfilesize_y , x + bmpfilesize_x , y ) );
                           
                            if( tesdata.m_version >= 200 ){
            					ImageView handview2_2 = null;
            					if( tesdata.m_simian != 0 ){
            						handview2_2 = new ImageView(this);
            						handview2_2.setImageResource( R.drawable.lines_ex_41 );
            					}else{
            						handview2_2 = new ImageView(this);
            						handview2_2.setImageResource( R.drawable.lines_ex_000);
            					}
            					if( handview2_2 != null )
            					{
            						if( handview2_2 != null )
            						{
            							float ScaleV1 = (float)Lib.GetScaleVal(120) / bmpfilesize_x;
            							float ScaleV2 = (float)Lib.GetScaleVal(108) / bmpfilesize_y;
            							if( ScaleV1 < ScaleV2 ) ScaleV2 = ScaleV1;
            							int scalX = (int)(ScaleV2*Lib.GetScaleVal(120)) , scalY = (int)(ScaleV2*Lib.GetScaleVal(108));
            							// Same overlay scaling as for the first hand, shifted
            							// right by bmpfilesize_x.
            							int ofsX = (int)(ScaleV2*Lib.GetScaleVal(194)) + bmpfilesize_x , ofsY = (int)(ScaleV2*Lib.GetScaleVal(22))+y;
            							handview2_2.setLayoutParams( new AbsoluteLayout.LayoutParams( scalX , scalY , ofsX , ofsY ));
            							main_layout2.addView( handview2_2);
            						}
            					}
            				}
        					tesdata.release();
        				}
        			}
        		}else{
    		    	// Single-hand view: edit mode reloads the file named by the current shared
    		    	// record; other modes load the 'handpath' file or the user's own file.
    		    	if( m_mode == 2 )
    		    	{
    		    		hand_data_0 = HandTesData.LoadData( app.m_current_handtes_data.m_FileName );
    		    		
    		    	}
    		    	else if( m_other_tesou_path == null  ){
    		    		hand_data_0 = HandTesData.LoadData( getFilesDir() + "/" + app.m_mytesou_handdat_filename );
    		    	}else{
    		    		hand_data_0 = HandTesData.LoadData( m_other_tesou_path );
    		    	}
    		    	
    		    	// The shared record is replaced so that edit-mode back navigation and later
    		    	// screens see the record shown here.
    		    	app.m_current_handtes_data = hand_data_0;

                    TesData	tesdata = null;
                    try {
                    	// Only m_hand 1 (left) or 2 (right) loads lines; -1 or any other value
                    	// leaves the content area without a hand.
                    	if( m_hand == 1 ){
                    		m_Tesou_JSON = hand_data_0.getLeftTesouJSON();
                    		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON );
                    	}else if( m_hand == 2 ){
                    		m_Tesou_JSON = hand_data_0.getRightTesouJSON();
                    		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON );
                    	}
                    }catch(Exception e){			
                    }


        			Bitmap bmp = ( tesdata != null ) ? tesdata.getTesouLineBitmap( null ) : null;
        			if( bmp != null ){
        				ImageView handview = new ImageView(this);
        				handview.setImageBitmap( bmp );

        				// Single-hand zoom is measured against rel_height, the height it is centred
        				// in.
        				float FrameZoom1 = (float)APPDATA.m_Display_Width / (float)bmp.getWidth();
        				float FrameZoom2 = (float)rel_height / (float)bmp.getHeight();

        				// Keeping the smaller ratio makes the bitmap fit both ways before it is
        				// centred.
        				if( FrameZoom1 < FrameZoom2 ) 	FrameZoom2 = FrameZoom1;

       					int bmpfilesize_x = (int)( (float)bmp.getWidth() * FrameZoom2 );
       					int bmpfilesize_y = (int)( (float)bmp.getHeight() * FrameZoom2 );
       					int x = (APPDATA.m_Display_Width-bmpfilesize_x)/2;
       					int y = (rel_height-bmpfilesize_y)/2;

       					main_layout2.addView( handview , new AbsoluteLayout.LayoutParams( bmpfilesize_x , bmpfilesize_y , x , y ) );
       					
        				if( tesdata.m_version >= 200 ){
        					ImageView handview2 = null;
        					if( tesdata.m_simian != 0 ){
        						handview2 = new ImageView(this);
        						handview2.setImageResource( R.drawable.lines_ex_41 );
        					}else{
        						handview2 = new ImageView(this);
        						handview2.setImageResource( R.drawable.lines_ex_000);
        					}
        					if( handview2 != null )
        					{
        						// In the single-hand view the overlay has a fixed size and
        						// position and is not scaled with the bitmap.
        						handview2.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(120) , Lib.GetScaleVal(108) , Lib.GetScaleVal(194) , Lib.GetScaleVal(50) ));
        						main_layout2.addView( handview2);
        					}
        				}

        				tesdata.release();
        			}
	
        			// The inborn/acquired label is only considered when the record has both hands
        			// saved.
        			if ( hand_data_0.IsLeftRightTesouSave() )
        			{
                    	ImageView kiki_view = new ImageView(this);
        	        	int []drawable = { R.drawable.on_handphoto_inborn,R.drawable.on_handphoto_acquired };

           			 	// inborn / acquired label depending on the dominant hand
           			 	int kikidata = -1;
           			 	// For the left hand (1), a non-zero GetKikite picks index 1 (acquired) and
           			 	// zero picks 0 (inborn); any other hand value reverses this. Example:
           			 	// m_hand 2 with GetKikite 0 gives 1.
           			 	if ( m_hand == 1 )
           			 	{
           			 		if ( hand_data_0.GetKikite() != 0 )		kikidata = 1;
           			 		else									kikidata = 0;
           			 		
           			 	}else{
           			 		if ( hand_data_0.GetKikite() == 0 )		kikidata = 1;
           			 		else									kikidata = 0;
           			 	}

           			 	if ( kikidata != -1 )
           			 	{
                        	// m_kikite is set even when the label is hidden, so Next passes it to
                        	// Result in every locale; the label image itself only appears for the
                        	// Japan locale.
                        	m_kikite = kikidata;
                            if (Locale.JAPAN.equals(Locale.getDefault()))
                            {
                            	kiki_view.setImageResource( drawable[ kikidata] );
                            	kiki_view.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(94) , Lib.GetScaleVal(32) , Lib.GetScaleVal( 6 ) , Lib.GetScaleVal( 50 ) ));
                            	main_layout2.addView( kiki_view );
                            }
           			 	}
        			}

    		    }
        	}else{
    		    // Same single-hand flow as the branch above, used when no menu data is set.
    		    if( m_mode == 2 )
    		    {
    		    	hand_data_0 = HandTesData.LoadData( app.m_current_handtes_data.m_FileName );
    		    	
    		    }
    		    else if( m_other_tesou_path == null  ){
    		    	hand_data_0 = HandTesData.LoadData( getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename );
    		    }else{
    		    	hand_data_0 = HandTesData.LoadData( m_other_tesou_path );
    		    }
    		    
    		    app.m_current_handtes_data = hand_data_0;

                TesData	tesdata = null;
                try {
                	if( m_hand == 1 ){
                		m_Tesou_JSON = hand_data_0.getLeftTesouJSON();
                		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON );
                	}else if( m_hand == 2 ){
                		m_Tesou_JSON = hand_data_0.getRightTesouJSON();
                		tesdata = TesData.LoadTesouTesDataFromJSON( m_Tesou_JSON );
                	}
                }catch(Exception e){			
                }

        		Bitmap bmp = ( tesdata != null ) ? tesdata.getTesouLineBitmap( null ) : null;
    			if( bmp != null ){
    				ImageView handview = new ImageView(this);
    				handview.setImageBitmap( bmp );

    				float FrameZoom1 = (float)APPDATA.m_Display_Width / (float)bmp.getWidth();
    				float FrameZoom2 = (float)rel_height / (float)bmp.getHeight();

    				if( FrameZoom1 < FrameZoom2 ) 	FrameZoom2 = FrameZoom1;

   					int bmpfilesize_x = (int)( (float)bmp.getWidth() * FrameZoom2 );
   					int bmpfilesize_y = (int)( (float)bmp.getHeight() * FrameZoom2 );
   					int x = (APPDATA.m_Display_Width-bmpfilesize_x)/2;
   					int y = (rel_height-bmpfilesize_y)/2;

   					main_layout2.addView( handview , new AbsoluteLayout.LayoutParams( bmpfilesize_x , bmpfilesize_y , x , y ) );
   					
    				if( tesdata.m_version >= 200 ){
    					ImageView handview2 = null;
    					if( tesdata.m_simian != 0 ){
    						handview2 = new ImageView(this);
    						handview2.setImageResource( R.drawable.lines_ex_41 );
    					}else{
    						handview2 = new ImageView(this);
    						handview2.setImageResource( R.drawable.lines_ex_000);
    					}
    					if( handview2 != null )
    					{
    						handview2.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(120) , Lib.GetScaleVal(108) , Lib.GetScaleVal(194) , Lib.GetScaleVal(50) ));
    						main_layout2.addView( handview2);
    					}
    				}

    				tesdata.release();
    			}

    			// Same label rule as in the menu-data branch.
    			if ( hand_data_0.IsLeftRightTesouSave() )
    			{
                	ImageView kiki_view = new ImageView(this);
    	        	int []drawable = { R.drawable.on_handphoto_inborn,R.drawable.on_handphoto_acquired };

       			 	// inborn / acquired label depending on the dominant hand
       			 	int kikidata = -1;
       			 	if ( m_hand == 1 )
       			 	{
       			 		if ( hand_data_0.GetKikite() != 0 )		kikidata = 1;
       			 		else									kikidata = 0;
       			 		
       			 	}else{
       			 		if ( hand_data_0.GetKikite() == 0 )		kikidata = 1;
       			 		else									kikidata = 0;
       			 	}

       			 	if ( kikidata != -1 )
       			 	{
                    	m_kikite = kikidata;
                        if (Locale.JAPAN.equals(Locale.getDefault()))
                        {
                        	kiki_view.setImageResource( drawable[ kikidata] );
                        	kiki_view.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(94) , Lib.GetScaleVal(32) , Lib.GetScaleVal( 6 ) , Lib.GetScaleVal( 50 ) ));
                        	main_layout2.addView( kiki_view );
                        }
       			 	}
    			}
        	}
        }

        // An extra 50 units are lifted off the footer buttons when ads are enabled, passed through
        // GetScaleVal where it is used.
        int disp_pos = (APPDATA.m_use_ad) ? 50 : 0 ;	
       	if ( m_mode == 0 ) 
        {        	
	        // retake button
	        ImageButton retake_btn = new ImageButton( this );
	        retake_btn.setBackgroundResource(  R.xml.btn_retake );
	        retake_btn.setFocusable(true);
	        // The footer buttons' top is GetScaleVal(55) above the display bottom, or
	        // GetScaleVal(105) with ads.
	        int footer_ofsy = 55 + disp_pos;
	        retake_btn.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 133 ) , Lib.GetScaleVal( 47 )  , Lib.GetScaleVal(8) , APPDATA.m_Display_Height - Lib.GetScaleVal( footer_ofsy )));
	        main_layout.addView( retake_btn );
	        retake_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
					// Retake goes back to the camera with the slot and the 'last' extra (-1 when
					// absent), but without a regist_mode.
					Intent intent = new Intent(v.getContext(),TesouCamera.class);
					Activity act = (Activity)v.getContext();
					intent.putExtra("slotno", m_slot_no );
					intent.putExtra("last", getIntent().getIntExtra( "last" , -1 ) );
					act.startActivity(intent);
					finish();
	            }
	        });
	
	        // photo OK button
	        ImageButton photook_btn = new ImageButton( this );
	        photook_btn.setBackgroundResource(  R.xml.btn_photook );
	        photook_btn.setFocusable(true);
	        photook_btn.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 169 ) , Lib.GetScaleVal( 47 )  ,
	    			APPDATA.m_Display_Width - Lib.GetScaleVal( 177 ),
	    			APPDATA.m_Display_Height - Lib.GetScaleVal( footer_ofsy )));
	        main_layout.addView( photook_btn );
	        photook_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Accepting the photo moves on to TesouAnime, carrying the same slot and
	            	// 'last' values.
	            	Intent intent = new Intent( DispTesou.this , TesouAnime.class);
					intent.putExtra("slotno", m_slot_no );
					intent.putExtra("last", getIntent().getIntExtra( "last" , -1 ) );
					startActivity(intent);
					finish();
	            }
	        });
		}
        else if( m_mode != 2 )
        {
       		// reading button
       		ImageButton result_title_btn = new ImageButton( this );
       		// Modes other than 0 and 2 get a centred reading button; edit mode has no footer
       		// button.
       		result_title_btn.setBackgroundResource( R.xml.btn_kantei );
       		result_title_btn.setFocusable(true);
       		result_title_btn.setLayoutParams( new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 169 ) , Lib.GetScaleVal( 47 )  , 
       				(APPDATA.m_Display_Width-Lib.GetScaleVal( 169 ))/2 ,
       				APPDATA.m_Display_Height-Lib.GetScaleVal( 55+disp_pos ) ));
       		main_layout.addView( result_title_btn );
       		
       		result_title_btn.setOnClickListener(new View.OnClickListener() {
       			public void onClick(View v) {
       				// The black fade-in runs first, and Next is called only when it ends.
       				StartFadeOut();
       			}
       		});
       		
        }

        setContentView( main_layout );
    }

    /**
     * Takes the JSON of the side opposite m_hand from hand_data_0 (left when m_hand is 2, right
     * when 1) and stores it with the user name in slot 0. It then opens Result with 'last' 0 and
     * with 'kikite' 0 when the incoming 'kikite' extra is 1, or 1 otherwise. For any other m_hand
     * the JSON loaded in onCreate is kept.
     */
    public void backResult()
    {
		Intent intent = new Intent(DispTesou.this, Result.class);
		if( m_hand == 2 ){
			// hand_data_0 is loaded in onCreate. In mode 0 it is the record being retaken and
			// m_hand the hand being retaken.
			m_Tesou_JSON = hand_data_0.getLeftTesouJSON();
		}else if( m_hand == 1 ){
			m_Tesou_JSON = hand_data_0.getRightTesouJSON();
		}

		if( getIntent().getIntExtra( "kikite" , -1 ) ==1 )
		{
			if( APPDATA.get_kikite( this ) == 0 ){
				m_app.m_SlotData[0].SetJSON( m_Tesou_JSON , hand_data_0.GetUserName() );
			}
			else{
				m_app.m_SlotData[0].SetJSON( m_Tesou_JSON , hand_data_0.GetUserName() );
			}
			intent.putExtra( "kikite" , 0 );
			intent.putExtra( "last" , 0 );
		}
		else
		{
			if( APPDATA.get_kikite( this ) == 0 ){
				m_app.m_SlotData[0].SetJSON( m_Tesou_JSON , hand_data_0.GetUserName() );
			}
			else
			{
				m_app.m_SlotData[0].SetJSON( m_Tesou_JSON , hand_data_0.GetUserName() );
			}
			intent.putExtra( "kikite" , 1 );
			intent.putExtra( "last" , 0 );
		}
		// The incoming 'handpath' extra is passed on unchanged and may be null.
		intent.putExtra( "handpath", getIntent().getStringExtra( "handpath" ) );

		startActivity(intent);
		finish();
    }
    /**
     * During the tutorial every key returns false, leaving it to default handling. Back follows
     * the same routing as the header back button, menu returns false, and all other keys are
     * consumed by returning true.
     */
    public boolean onKeyDown( int keycode , KeyEvent event )
    {
        if( ((APPDATA)getApplication()).m_tutorial ){
    		return false;
    	}

    	if( keycode == KeyEvent.KEYCODE_BACK )
    	{
			Intent src_intent = getIntent();
        	if( src_intent.getIntExtra( "last" , -1 ) != -1 )
	        {
        		backResult();
	        }
        	else if ( m_mode == 2 )
        	{
        		Intent intent = new Intent( DispTesou.this , SelectTesou.class);
        		intent.putExtra("edit", true );
        		intent.putExtra("slotno", m_slot_no );
        		intent.putExtra("path", m_app.m_current_handtes_data.m_FileName );
        		
        		startActivity(intent);
        		finish();
        	}
        	else
        	{
        		Intent intent = new Intent( DispTesou.this , Landing.class );
        		intent.putExtra("slotno", m_slot_no );
        		
        		startActivity(intent);
				finish();
        	}
    	}
    	else if( keycode == KeyEvent.KEYCODE_MENU )
    	{
    		return false;
    	}
    	return true;
    }
    /**
     * Clears hand_view's images when it is set, then removes every view from the window's decor
     * view.
     */
    protected void onDestroy() {
        super.onDestroy();
        if( hand_view != null )
        {
            hand_view.setBackgroundDrawable( null );
            hand_view.setImageBitmap(  null );
        }
        final ViewGroup parent = (ViewGroup)this.getWindow().getDecorView();
        parent.removeAllViews();
    }
  
    public void onStart() {
        super.onStart();
    }
	/**
	 * The black overlay's alpha rises from 0 to 1 over 2000 ms, darkening the screen before moving
	 * on.
	 */
	public void StartFadeOut()
	{
	    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f );
	    animation.setDuration(2000);  
	    animation.setAnimationListener(new Animation.AnimationListener( ) {  
	        @Override  
	        public void onAnimationEnd(Animation arg0) {  
	            arg0.reset();  
	            // Next runs from a posted Runnable, after the listener callback has returned, on
	            // the looper of the thread that created the Handler.
	            Handler handler = new Handler();  
	            handler.post(new Runnable() {  
	                @Override  
	                public void run() {  
	                    Next();  
	                }  
	            });  
	        }  
	  
	        public void onAnimationRepeat(Animation animation) 
	        { }  
	  
	        @Override  
	        public void onAnimationStart(Animation animation)
	        {	        	
	        }  

	    });  
  
	    // black overlay fading in before moving on
	    View anime_view = new View( DispTesou.this );
	    anime_view.setBackgroundColor( 0xFF000000 );
	    anime_view.setAnimation( animation );  
	    // The overlay is added last, so it draws above the other views in main_layout.
	    main_layout.addView( anime_view );
	    
	    anime_view.startAnimation(animation);	           	
	}
	/**
	 * Expects m_current_menu_data to be set. Outside the compatibility view it stores m_Tesou_JSON
	 * and hand_data_0's user name in slot 0, and passes m_kikite, the 'handpath' extra and, when a
	 * 'last' extra came in, 'last' 1. The compatibility view fills slots 0 and 1 from both hands
	 * and passes no extras.
	 */
	public void Next()
	{
		if( m_app.m_current_menu_data.isAisyouShindan() == false ){
			Intent intent = new Intent( DispTesou.this , Result.class );

			m_app.m_SlotData[0].SetJSON( m_Tesou_JSON , hand_data_0.GetUserName() );
			intent.putExtra( "kikite" , m_kikite );
			Intent src_intent = getIntent();
	        if( src_intent.getIntExtra( "last" , -1 ) != -1 )
	        {
	        	intent.putExtra("last", 1  );
			}
			
			intent.putExtra( "handpath", getIntent().getStringExtra( "handpath" ) );

			startActivity(intent);
			finish();
    	}
    	else
    	{
			Intent intent = new Intent( DispTesou.this , Result.class );

			m_app.m_SlotData[0].SetJSON( m_Tesou_JSON , hand_data_0.GetUserName() );
			m_app.m_SlotData[1].SetJSON( m_Tesou_JSON_2 , hand_data_1.GetUserName() );

			startActivity(intent);
			finish();
    	}

	}
}
