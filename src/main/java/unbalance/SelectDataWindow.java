/*
 * Builds the who-to-pick window as a full-screen absolute layout with a background, a fixed title
 * image, a button with the user's name drawn into its bitmap, a button for choosing another, and a
 * close button. The constructor loads the user's hand data first because the name bitmaps read the
 * user name from it. The inner MyPhotoWindow builds a panel for one hand from that same data,
 * showing that hand's photo or a placeholder plus a dominant-hand mark, and frees its bitmap when
 * detached. The handler moves that mark's selection between the left and right panels according to
 * the stored dominant hand, and the view consumes every touch it gets.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class SelectDataWindow extends AbsoluteLayout implements 	TextWatcher {
	/**
	 * Scratch slot that MyPhotoWindow's constructor fills while decoding one hand's data; it is
	 * null again once that panel's image has been set.
	 */
	TesData		m_tesData = null;
	/**
	 * Supplies the user name for the name button and, to MyPhotoWindow and the handler, each
	 * hand's JSON and the dominant-hand value.
	 */
	HandTesData		m_hand_data = null;
	
	EditText		m_edit;
	/**
	 * Panels whose id-1 child is the dominant-hand mark that the handler selects or clears.
	 */
	MyPhotoWindow m_right_view;
	MyPhotoWindow m_left_view;

	
	
	//----------------------------------------------------------------------------------------------------
	//  画面コンストラクタ
	//----------------------------------------------------------------------------------------//
	public SelectDataWindow(Context context, String filename ) {
	    super(context);

	    Lib.Trace( "EditDataWindow filename = " + filename );

    	// Must precede the name-button bitmaps below, which read the user name from this data; the
    	// file lives in the app's private files directory.
    	m_hand_data  = HandTesData.LoadData( context.getFilesDir() + "/" +  APPDATA.m_mytesou_handdat_filename);
	    
	    setLayoutParams(new AbsoluteLayout.LayoutParams( APPDATA.m_Display_Width,  APPDATA.m_Display_Height, 0,  0));
	    
	    final int w    = Lib.GetScaleVal( 294 );
	    final int h    = Lib.GetScaleVal( 260 );
	    // Centers the window: with GetScaleVal(294) giving 588 on a 720-pixel display, left = (720
	    // - 588) / 2 = 66; every child below is offset from left and top.
	    final int left = (APPDATA.m_Display_Width - w)/2;
	    final int top  = Lib.GetScaleVal( 10 );
	    
	    //------------------------------------------------------------------------------------------
	    //  バックグランド画像
	    {
	        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.window2_bg_s);
	        // A mutable ARGB_8888 copy replaces the decoded bitmap, which is recycled immediately.
	        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	        bitmap.recycle();
	        
	        ImageView win_bg = new ImageView( context );
	        win_bg.setImageBitmap( copy );
	        win_bg.setScaleType(ImageView.ScaleType.FIT_XY);
	        win_bg.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		w,
		       		h,
		       		left,
		       		top
		       		));
	        addView(win_bg);
	    }

	    //------------------------------------------------------------------------------------------
	    //  タイトル画像
	    {
	        ImageView win_base = new ImageView( context );
	        win_base.setImageResource( R.drawable.window2_sub_who );
	        win_base.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal(294),
		       		Lib.GetScaleVal(37),
		       		left,
		       		top + Lib.GetScaleVal(16)
		       		));
	        addView(win_base);
	    }

		//------------------------------------------------------------------------------------------//
	    //  自分を選ぶボタン（ユーザー名入り）
	    //------------------------------------------------------------------------------------------
		{
		    // Both faces start from the same resource; the highlighted one also gets the cover
		    // drawn over the name.
		    Bitmap sel_name = create_sel_bitmap_name(context, R.drawable.btn_window2_selyou, 1);
		    Bitmap sel_name_on = create_sel_bitmap_name_on(context, R.drawable.btn_window2_selyou, 1);
			
			ImageButton btn = new ImageButton( context );
			// Ids 1000, 100 and 200 tell the three buttons apart; no click listener is set in this
			// class.
			btn.setId( 1000 );
	        btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal( 216 ),
		       		Lib.GetScaleVal( 69 ),
		       		Lib.GetScaleVal( 39 ) + left,
		       		Lib.GetScaleVal( 67 ) + top
		       		));
		    // The first entry whose states all match wins. Focused, disabled or pressed shows the
		    // highlighted face, while an enabled, unfocused, unpressed button reaches the
		    // not-pressed entry and shows the plain one.
		    StateListDrawable d1 = new StateListDrawable();
		    d1.addState(new int[] { android.R.attr.state_focused },new BitmapDrawable( sel_name_on ));
		    d1.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable( sel_name_on ));
		    d1.addState(new int[] { android.R.attr.state_pressed },new BitmapDrawable( sel_name_on ));
		    d1.addState(new int[] { -android.R.attr.state_pressed }, new BitmapDrawable(sel_name ));
		    d1.addState(new int[] {}, new BitmapDrawable(sel_name ));
		    btn.setBackgroundDrawable( d1 );
			
			addView(btn);
		}
		
		
		//------------------------------------------------------------------------------------------//
	    //  その他を選ぶボタン
	    //------------------------------------------------------------------------------------------
		{
		    // The normal and highlighted faces come from two separate resources, copied without
		    // any drawing.
		    Bitmap sel = create_sel_bitmap( context,  R.drawable.btn_window2_selother, 0);
		    Bitmap sel_on = create_sel_bitmap( context,  R.drawable.btn_window2_selother_on, 0);
			
			ImageButton btn = new ImageButton( context );
			btn.setId( 100 );

		    StateListDrawable d1 = new StateListDrawable();
		    d1.addState(new int[] { android.R.attr.state_focused },new BitmapDrawable( sel_on ));
		    d1.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable( sel_on ));
		    d1.addState(new int[] { android.R.attr.state_pressed },new BitmapDrawable( sel_on ));
		    d1.addState(new int[] { -android.R.attr.state_pressed }, new BitmapDrawable(sel ));
		    d1.addState(new int[] {}, new BitmapDrawable(sel ));
		    btn.setBackgroundDrawable( d1 );

	        btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal( 216 ),
		       		Lib.GetScaleVal( 62),
		       		Lib.GetScaleVal( 39 ) + left,
		       		Lib.GetScaleVal( 163 ) + top
		       		));
			addView(btn);
		}
		
	    
	    //------------------------------------------------------------------------------------------//
	    //  閉じるボタン
	    //------------------------------------------------------------------------------------------
	    {
			ImageButton btn = new ImageButton( context );
			btn.setBackgroundResource(R.xml.btn_window_close);
			btn.setFocusable(true);
			btn.setId(200);
			
	        // In GetScaleVal units the button spans 252 to 302 against the 294-wide window and
	        // starts 17 above its top, overhanging the top-right corner.
	        btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal(50),
		       		Lib.GetScaleVal(50),
		       		left + Lib.GetScaleVal(252),
		       		top + Lib.GetScaleVal(-17)));
			addView(btn);
	    }

	}

	
	//  利き手の表示を切り替える
	private Handler handler = new Handler() {
		// Any message, whatever its content, resyncs the marks. When GetKikite() is 1 the left
		// panel's mark is selected and the right one cleared; for any other value, 0 for example,
		// the right mark is selected and the left cleared. Built with the no-argument Handler
		// constructor, it runs on the looper of the thread that created this window.
		@Override
		public void handleMessage(Message msg) {
			

			if( m_hand_data.GetKikite() == 1 ){
		    	// findViewById(1) searches the panel's subtree and finds the mark ImageView, the
		    	// child MyPhotoWindow gives id 1.
		    	ImageView left   = (ImageView) m_left_view.findViewById(1);
		    	ImageView right  = (ImageView) m_right_view.findViewById(1);

				left.setSelected(true);
				right.setSelected(false);
			}
			else {
		    	ImageView left   = (ImageView) m_left_view.findViewById(1);
		    	ImageView right  = (ImageView) m_right_view.findViewById(1);

				left.setSelected(false);
				right.setSelected(true);
			}

		}
	};

	
	//----------------------------------------------------------------------------------------------------
	//  タッチイベントはこのViewが処理する
	//----------------------------------------------------------------------------------------//
	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returns true for every event so touches stop at this full-screen view. On ACTION_DOWN the
	 * parents are also told not to intercept, so a scrolling parent cannot take over the gesture.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent ev) {
		
		if( ev.getAction() == MotionEvent.ACTION_DOWN  ){
			//
			//  親のスクロールを禁止
			//
			getParent().requestDisallowInterceptTouchEvent(true);

			return true;
		}
		return true;
	}
	
	//----------------------------------------------------------------------------------------------------
	//  文字が変化したときに呼ばれる
	//----------------------------------------------------------------------------------------//
	@Override
	public void afterTextChanged( Editable s ) {
		// The TextWatcher callbacks only write their own names through Lib.Trace.
		Lib.Trace( "afterTextChanged" );
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
		Lib.Trace( "beforeTextChanged" );
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		Lib.Trace( "onTextChanged" );
	}
	
	
	/**
	 * Draws at most the first 8 characters of the user name in white at size 30, baseline-left at
	 * (116, 48) in raw bitmap pixels. A name abcdefghij becomes abcdefgh, a shorter name is drawn
	 * whole, and an empty one draws nothing.
	 */
	public Bitmap create_sel_bitmap_name( Context context, int id, int flag) {
	    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
	    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    bitmap.recycle();

	    // Canvas needs a mutable bitmap, which is why the copy above is made first.
	    Canvas canvas = new Canvas( copy );
	    Paint paint = new Paint();
	    paint.setTextAlign(Paint.Align.LEFT);
	    float scale2 = getContext().getResources().getDisplayMetrics().density;
	    	  
        int m_font_size = 30;
        paint.setTextSize( m_font_size);
        paint.setColor( Color.WHITE );
        
        // ユーザー名は先頭8文字まで
        int len = m_hand_data.GetUserName().length();
        if( len >= 8 )len = 8;
        canvas.drawText(m_hand_data.GetUserName(), 0, len, 116, 48, paint );
	    
	    return copy;
	}

	/**
	 * Same truncated name as create_sel_bitmap_name, then the cover at the top-left; since the
	 * cover is drawn after the text, it lies over the name.
	 */
	public Bitmap create_sel_bitmap_name_on( Context context, int id, int flag) {
	    // 背景
	    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
	    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    bitmap.recycle();
	    
	    // カヴァー
	    Bitmap cover = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_window2_selacin_on_cover );
	    
	    // 文字入れ
	    Paint paint = new Paint();
	    paint.setTextAlign(Paint.Align.LEFT);
	    float scale3 = getContext().getResources().getDisplayMetrics().density;
		
	    int m_font_size = 30;
	    paint.setTextSize( m_font_size);
		paint.setColor( Color.WHITE );
	    
	    Canvas canvas = new Canvas( copy );

        int len = m_hand_data.GetUserName().length();
        if( len >= 8 )len = 8;
        canvas.drawText(m_hand_data.GetUserName(), 0, len, 116, 48, paint );
        canvas.drawBitmap(cover, 0, 0, null); 
        // The cover is already composited into copy, so recycling it leaves the returned bitmap
        // intact.
        cover.recycle();

	    return copy;
	}
	
	/**
	 * Returns a mutable ARGB_8888 copy of the id resource with nothing drawn on it; the decoded
	 * original is recycled.
	 */
	public Bitmap create_sel_bitmap( Context context, int id, int flag) {
	    int [] hand_id = {
	    		R.drawable.tuto_sub_righthand,
	    		R.drawable.tuto_sub_lefthand     
	    	};

	    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
	    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    bitmap.recycle();

	    return copy;
	}
	
	
	/**
	 * Inner view whose constructor reads the asset text hands_jp.txt into m_text via
	 * Lib.GetAssetsReadTextFile.
	 */
	class WhiteView extends View {
		String  m_text = null;
		
	    public WhiteView(Context context) {
	        super(context);
	        
	        m_text = Lib.GetAssetsReadTextFile(context, "hands_jp.txt" );
	    }
	    
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        Paint paint = new Paint();
	        if(null == canvas)
	            return;

	    }
	 } 


    /**
     * Panel for one hand: hand 0 builds the right-hand panel, any other value the left. As an
     * inner class it reads the outer m_hand_data and uses the outer m_tesData as scratch while
     * decoding. In GetScaleVal units it has a 114x179 frame, a 57x32 hand label at the top-left,
     * the dominant-hand mark beside it at x 57, and the 105x140 hand image at (4, 32) under the
     * label.
     */
    class MyPhotoWindow extends AbsoluteLayout {
	    ImageView m_base, m_hand;
	    /**
	     * Bitmap made from the loaded hand data; it stays null when the placeholder is shown and
	     * is recycled on detach.
	     */
	    Bitmap m_hand_bmp;

    	public MyPhotoWindow( Context context, int hand ) {
	        super(context);
	        
    		{
    	        ImageView base = new ImageView( context );
    	        base.setImageResource( R.drawable.window2_myphoto_bg );
    	        base.setLayoutParams(new AbsoluteLayout.LayoutParams(
    		       		Lib.GetScaleVal(114),
    		       		Lib.GetScaleVal(179),
    		       		0 + Lib.GetScaleVal( 0),
    		       		0 + Lib.GetScaleVal( 0 )
    		       		));
    	        addView(base);
    		}

    	    if( hand == 0 ){
    	        m_base = new ImageView( context );
    	        m_base.setImageResource( R.drawable.window2_myphoto_sub_right );
    	        m_base.setLayoutParams(new AbsoluteLayout.LayoutParams(
    		       		Lib.GetScaleVal( 57 ),
    		       		Lib.GetScaleVal( 32  ),
    		       		0 + Lib.GetScaleVal( 0),
    		       		0 + Lib.GetScaleVal( 0 )
    		       		));
    	        addView(m_base);
    	        
    	        // Any exception while loading the right hand's JSON is printed and treated as no
    	        // data, so the placeholder image is used instead.
    	        try { m_tesData = TesData.LoadTesouTesDataFromJSON( m_hand_data.getRightTesouJSON() ); }
    	        catch( Exception e ) {
    	        	e.printStackTrace();
    	        	m_tesData = null;
    	        }
    	        
        	    m_hand = new ImageView( context );
        		if( m_tesData != null ){
	        	    // The bitmap is kept in m_hand_bmp so it can be recycled on detach; the
	        	    // TesData is then released and the shared field cleared, since only the bitmap
	        	    // is still needed.
	        	    m_hand_bmp = m_tesData.getImage( null );
	        	    
	        	    m_hand.setImageBitmap( m_hand_bmp );
	        	    m_tesData.release();
	        	    m_tesData = null;
        		}
        		else {
        			// Placeholder when there is no usable right-hand data; m_hand_bmp stays null,
        			// so detach has nothing to recycle.
        			m_hand.setImageResource( R.drawable.empty_photo_r );
        		}
    			
        		// The right-hand image gets id 400, the left-hand one 300.
        		m_hand.setId( 400 );
    	        m_hand.setLayoutParams(new AbsoluteLayout.LayoutParams(
    		       		Lib.GetScaleVal( 105 ),
    		       		Lib.GetScaleVal( 140 ),
    		       		Lib.GetScaleVal( 4 ) + 0,
    		       		Lib.GetScaleVal( 32 ) + 0
    		       		));
    	        addView( m_hand );
    		}
    		else {
    	        m_base = new ImageView( context );
    	        m_base.setImageResource( R.drawable.window2_myphoto_sub_left );
    	        m_base.setLayoutParams(new AbsoluteLayout.LayoutParams(
    		       		Lib.GetScaleVal( 57 ),
    		       		Lib.GetScaleVal( 32  ),
    		       		Lib.GetScaleVal( 0) + 0,
    		       		Lib.GetScaleVal( 0 ) + 0
    		       		));
    	        addView(m_base);
    	        
    	        try { 
    	        	// Any exception here is printed and leaves m_tesData null, which selects the
    	        	// left placeholder below.
    	        	m_tesData = TesData.LoadTesouTesDataFromJSON( m_hand_data.getLeftTesouJSON() ); 
    	        }
    	        catch( Exception e ) {
    	        	e.printStackTrace();
    	        	m_tesData = null;
    	        }
    	        
        	    m_hand = new ImageView( context );
        		if( m_tesData != null ){
	        	    // Same order as the right-hand branch: keep the bitmap, then release the
	        	    // TesData and clear the shared field.
	        	    m_hand_bmp = m_tesData.getImage( null );
	        	    
	        	    m_hand.setImageBitmap( m_hand_bmp );
	        	    m_tesData.release();
	        	    m_tesData = null;
        		}
        		else
        		{
        			m_hand.setImageResource( R.drawable.empty_photo_l );
        		}
    			
        		m_hand.setId( 300 );
    	        m_hand.setLayoutParams(new AbsoluteLayout.LayoutParams(
    		       		Lib.GetScaleVal( 105 ),
    		       		Lib.GetScaleVal( 140 ),
    		       		Lib.GetScaleVal( 4 ) + 0,
    		       		Lib.GetScaleVal( 32 ) + 0
    		       		));
    	        addView( m_hand );
    		}
    		
    		
    	    {
    	        // 利き手マーク
    	        ImageView base  = new ImageView( context );
    	        base.setBackgroundResource(R.xml.btn_window2_myphoto_dominant);
    	        base.setId( 1 );
    	        base.setLayoutParams(new AbsoluteLayout.LayoutParams(
    		       		Lib.GetScaleVal( 57 ),
    		       		Lib.GetScaleVal( 32  ),
    		       		Lib.GetScaleVal( 57) + 0,
    		       		Lib.GetScaleVal( 0 ) + 0
    		       		));
    	        
    	        // The mark is shown and selected only on the panel whose hand equals GetKikite().
    	        // For example, with GetKikite() 0 the right panel (hand 0) shows it, while the
    	        // left panel hides it with GONE so it takes no space.
    	        if( hand == m_hand_data.GetKikite() ){
    	        	base.setSelected(true);
    	        }
    	        else{
    	        	base.setSelected(false);
    		        base.setVisibility(View.GONE);
    	        }
    	        
    	        addView(base);

    	    }	        
	        
    	}
    	
		/**
		 * The image views drop their drawables before m_hand_bmp is recycled, so no view is left
		 * holding a recycled bitmap, which Android refuses to draw. When a placeholder was shown
		 * m_hand_bmp is null, and the check skips the recycle.
		 */
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			
    		Lib.TRACE( "MyPhotoWindow onDetachedFromWindow" );
    		
    		if( m_hand != null ){
    			m_hand.setBackgroundDrawable(null);
    			m_hand.setImageBitmap(null);
    		}
    		
    		if( m_base != null ){
    			m_base.setBackgroundDrawable(null);
    			m_base.setImageBitmap(null);
    		}
    		
    		if( m_hand_bmp != null ){
    			m_hand_bmp.recycle();
    		}

		}

    }
  
}
