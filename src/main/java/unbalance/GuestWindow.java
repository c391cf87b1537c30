/*
 * Builds a full-display overlay with a stretched background, a subtitle strip, a right-hand button
 * (id 400), a left-hand button (id 300) and a close button (id 200), all placed in design units
 * converted by Lib.GetScaleVal. Because the layout covers the whole display and consumes every
 * touch, views beneath it get no input while it is shown. create_sel_bitmap is a separate helper
 * that draws one of two overlay drawables onto a mutable copy of a base drawable.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class GuestWindow extends AbsoluteLayout implements TextWatcher {

	TesData m_tesData = null;
	EditText m_edit;
	
	public GuestWindow(final Context context, final String filename) {
		super(context);

		Lib.Trace("EditDataWindow filename = " + filename);

		AbsoluteLayout.LayoutParams param;
		int x_100 = APPDATA.m_Display_Width;
		int y_100 = APPDATA.m_Display_Height;
		
		ImageView img;
		ImageButton btn;
		
		// Sizing the layout to the whole display lets onTouchEvent swallow taps anywhere on
		// screen, not only over the drawn window.
		param = new AbsoluteLayout.LayoutParams( x_100, y_100, 0, 0);
		this.setLayoutParams(param);
		
		int y = Lib.GetScaleVal(10);

		// The decoded resource is copied into a mutable ARGB_8888 bitmap and the original is
		// recycled right away, so only the copy stays in memory; FIT_XY then stretches it to
		// 294x260 scaled units.
		Bitmap bmpOriginal = BitmapFactory.decodeResource(this.getResources(), R.drawable.window2_bg_s);
        Bitmap bmp = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		bmpOriginal.recycle();

        img = new ImageView(context);
        img.setImageBitmap(bmp);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
		param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(294), Lib.GetScaleVal(260), 0, y);
		img.setLayoutParams(param);
		this.addView(img);
        
		img = new ImageView(context);
		img.setImageResource(R.drawable.window2_sub_which);
		// The subtitle strip spans the full 294-unit width and sits 16 units below the top of the
		// background.
		param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(294), Lib.GetScaleVal(37), 0, y+ Lib.GetScaleVal(16));
		img.setLayoutParams(param);
		this.addView(img);
		
		btn =new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_tuto_righthand);
		btn.setId(400);
		param= new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(106),Lib.GetScaleVal(114), 0+Lib.GetScaleVal(158), y+Lib.GetScaleVal(90) );
		btn.setLayoutParams(param);
		addView(btn);
		
		btn =new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_tuto_lefthand);
		btn.setId(300);
		param= new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(106),Lib.GetScaleVal(114), 0+Lib.GetScaleVal(30), y+Lib.GetScaleVal(90) );
		btn.setLayoutParams(param);
		addView(btn);

		btn =new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window_close);
		btn.setFocusable(true);
		btn.setId(200);
		// The y offset of -17 puts the close button partly above the background, whose top edge is
		// at y.
		param= new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(50),Lib.GetScaleVal(50),  0+Lib.GetScaleVal(252),   y+Lib.GetScaleVal(-17) );
		btn.setLayoutParams(param);
		addView(btn);
		
	}

	class WhiteView extends View {
		String m_text = null;
		public WhiteView(Context context) {
			super(context);
			m_text = Lib.GetAssetsReadTextFile(context,"hands_jp.txt");
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
			Paint paint2 = new Paint();
			if(canvas == null) return;
		}

	}

	/**
	 * Returns a new mutable ARGB_8888 bitmap owned by the caller. btn_res indexes the overlay
	 * array: 0 selects tuto_sub_righthand, 1 selects tuto_sub_lefthand, and any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Bitmap create_sel_bitmap(Context context, int base_res, int btn_res) {
		Bitmap pNewBitmap=null;
        //get bitmap
		Bitmap bmpOriginal = BitmapFactory.decodeResource(context.getResources(), base_res);

        //Convert to mutable bitmap
        pNewBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		bmpOriginal.recycle();

        //set kite
        int res[] = {R.drawable.tuto_sub_righthand, R.drawable.tuto_sub_lefthand};
		Bitmap kiteOriginal = BitmapFactory.decodeResource(context.getResources(), res[btn_res]);
		Canvas c= new Canvas(pNewBitmap);
		// Copies the 82x40 top-left region of the overlay into the 50x24 rectangle from (14,98) to
		// (64,122), scaling it to about 61 percent of its width and 60 percent of its height.
		c.drawBitmap(kiteOriginal, new Rect(0, 0, 82, 40), new Rect(14, 98, 64, 122), null);
		kiteOriginal.recycle();
        
        
    	return pNewBitmap;	
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return super.onInterceptTouchEvent(ev);
	}
	  
	@Override
	public boolean onTouchEvent( MotionEvent e){
		// Returning true consumes every event. Asking the parent on ACTION_DOWN not to intercept
		// stops a scrolling parent from taking the move events that follow.
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		Lib.Trace("afterTextChanged");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		Lib.Trace("beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Lib.Trace("onTextChanged");
	}
	
}
