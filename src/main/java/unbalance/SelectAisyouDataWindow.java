/*
 * Builds a centered selection window inside a full-screen absolute layout. The window has a
 * background image, a title image chosen by the caller, a button whose bitmap has the user's name
 * drawn into it, a button for choosing another, and a close button. The constructor loads the
 * user's hand data before anything else because the name bitmaps read the user name from it. Each
 * picture button gets a StateListDrawable that swaps a plain and a highlighted bitmap, and the
 * view consumes every touch it receives.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

//------------------------------------------------------------------------------------------//
//
//  相性データ選択画面
//
//------------------------------------------------------------------------------------------//
public class SelectAisyouDataWindow extends AbsoluteLayout implements 	TextWatcher {
	/**
	 * Set once in the constructor; the two name-bitmap methods call GetUserName on it, so they
	 * throw if it is still null.
	 */
	HandTesData		m_hand_data = null;
	

	//----------------------------------------------------------------------------------------------------
	//  画面コンストラクタ
	//----------------------------------------------------------------------------------------//
	public SelectAisyouDataWindow(Context context, int titleId ) {
	    super(context);
		
		// Must stay ahead of the button code below, which draws the user name from this data.
		m_hand_data  = HandTesData.LoadData( context.getFilesDir() + "/" +  APPDATA.m_mytesou_handdat_filename);
	    
	    setLayoutParams(new AbsoluteLayout.LayoutParams( APPDATA.m_Display_Width,  APPDATA.m_Display_Height, 0,  0));
	    
	    final int w    = Lib.GetScaleVal( 294 );
	    final int h    = Lib.GetScaleVal( 260 );
	    // Centers the window: if GetScaleVal(294) gave 588 on a 720-pixel-wide display, left would
	    // be (720 - 588) / 2 = 66.
	    final int left = (APPDATA.m_Display_Width - w)/2;
	    final int top  = Lib.GetScaleVal( 10 );
	    
	    //------------------------------------------------------------------------------------------
	    //  バックグランド画像
	    {
	        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.window2_bg_s);
	        // Decoded resource bitmaps may be immutable, so a mutable ARGB_8888 copy is kept and
	        // the decoded original is recycled at once.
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
	        win_base.setImageResource( titleId );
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
		    // A StateListDrawable uses the first entry whose states all match, so order matters. A
		    // focused, disabled or pressed button shows the highlighted face, and an enabled,
		    // unfocused, unpressed button reaches the not-pressed entry and shows the plain face.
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
		       		Lib.GetScaleVal( 62 ),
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
			
	        // In GetScaleVal units the button spans 252 to 302 across the 294-wide window and
	        // starts 17 above its top, so it overhangs the top-right corner.
	        btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal(50),
		       		Lib.GetScaleVal(50),
		       		left + Lib.GetScaleVal(252),
		       		top + Lib.GetScaleVal(-17)));
			addView(btn);
	    }
	}

		
	//----------------------------------------------------------------------------------------------------
	//  タッチイベントはこのViewが処理する
	//----------------------------------------------------------------------------------------//
	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returns true for every event, so touches on this full-screen view stop here instead of
	 * reaching views behind it. On ACTION_DOWN it also tells the parents not to intercept the rest
	 * of the gesture, which keeps a scrolling parent from taking it over.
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
	 * Draws at most the first 8 characters of the user name in white at size 30, with its
	 * baseline-left point at (116, 48) in the bitmap's own pixels, not scaled values. A
	 * 10-character name abcdefghij is drawn as abcdefgh, a shorter one is drawn whole, and an
	 * empty one draws nothing.
	 */
	public Bitmap create_sel_bitmap_name( Context context, int id, int flag) {
	    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
	    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    bitmap.recycle();

	    Canvas canvas = new Canvas( copy );
	    Paint paint = new Paint();
	    paint.setTextAlign(Paint.Align.LEFT);
	    float scale2 = context.getResources().getDisplayMetrics().density;
	    	  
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
	 * Draws the same truncated name, then the cover at the top-left; because the cover is drawn
	 * second it lies over the text.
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
	    float scale3 = context.getResources().getDisplayMetrics().density;
		
	    int m_font_size = 30;
	    paint.setTextSize( m_font_size);
		paint.setColor( Color.WHITE );
	    
	    Canvas canvas = new Canvas( copy );

        int len = m_hand_data.GetUserName().length();
        if( len >= 8 )len = 8;
        canvas.drawText(m_hand_data.GetUserName(), 0, len, 116, 48, paint );
        canvas.drawBitmap(cover, 0, 0, null); 
        // The cover is already composited into copy, so recycling it does not affect the returned
        // bitmap.
        cover.recycle();

	    return copy;
	}
	
	/**
	 * Returns a mutable ARGB_8888 copy of the id resource with nothing drawn on it.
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

}
