/*
 * Draws the title background scaled from a 320×568 design to the display: a background stretched
 * to full height, a bottom frame, repeating middle strips, a header frame, then the hand, logo and
 * copy images, each drawn over the earlier ones. The constructor decodes all seven bitmaps once,
 * onDraw only scales and places them in a horizontally centred column, and onDetachedFromWindow
 * recycles the frame, hand, logo and copy bitmaps.
 */
package unbalance;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.daldaro.tesou.R;

public class title_view extends UIView {
	Bitmap m_img_titleBG;
	Bitmap m_imgBG_top;
	Bitmap m_imgBG_rep;
	Bitmap m_imgBG_bottom;
	Bitmap m_imgBG_Logo;
	Bitmap m_imgBG_Hand;
	Bitmap m_imgBG_copy;
	
	public title_view(Context c) {
		super(c);
	
		Resources r = c.getResources();
		
		m_img_titleBG = BitmapFactory.decodeResource(r, R.drawable.title_bg); 
		m_imgBG_top = BitmapFactory.decodeResource(r, R.drawable.title_bgframe_top); 
		m_imgBG_rep = BitmapFactory.decodeResource(r, R.drawable.title_bgframe_repeat); 
		m_imgBG_bottom = BitmapFactory.decodeResource(r, R.drawable.title_bgframe_bottom); 
		m_imgBG_Logo = BitmapFactory.decodeResource(r, R.drawable.title_logo_premium); 
		m_imgBG_Hand = BitmapFactory.decodeResource(r, R.drawable.title_bg_hand); 
		m_imgBG_copy = BitmapFactory.decodeResource(r, R.drawable.title_copy); 
	}
	
	/**
	 * cx centres the scaled 320-unit column; e.g. a 1080-wide display with GetScaleVal(320)=960
	 * gives cx=60. cy cancels out of every y below, because (cy + v) - cy is v.
	 */
	protected void onDraw(Canvas c) {
		// タイトルの左右 
		float cx = ((float)APPDATA.m_Display_Width - Lib.GetScaleVal(320) ) / 2.0f;
		// タイトルの上下 
		int cy = (APPDATA.m_Display_Height - Lib.GetScaleVal(568) ) / 2;
		Paint mPaint = new Paint(); 
	     mPaint.setAntiAlias(true); 

	    // タイトル背景
	     {
	    	 Rect src = UIView.CGRectMake(0.0f, 0.0f, 320.0f, 568.0f);
	    	 Rect dst = UIView.CGRectMake(cx, 0.0f, Lib.GetScaleVal(320) , APPDATA.m_Display_Height);	     
	    	 c.drawBitmap(m_img_titleBG, src, dst, mPaint);
	    	 
	    	 // Frame source rectangles such as 640×492 are twice the 320-unit layout, so each
	    	 // frame is drawn at half its pixel size before scaling.
	    	 Rect src_b = UIView.CGRectMake(0.0f, 0.0f, 640.0f, 492.0f);
	    	 Rect dst_b = UIView.CGRectMake(cx, (APPDATA.m_Display_Height-  Lib.GetScaleVal(246)), Lib.GetScaleVal(320) , Lib.GetScaleVal(246));	     
	    	 c.drawBitmap(m_imgBG_bottom, src_b, dst_b, mPaint);
	    	 // リピート
	    	 {
		    	 // cw is the gap between the bottom frame's top and the header's bottom. Strips of
		    	 // 69 units are drawn upward from height−315 until it is filled, and the first one
		    	 // ends exactly where the bottom frame starts. E.g. scale 1, height 700: cw=131,
		    	 // strips at y 385 and 316, the header covering the overlap; no strips if cw≤0.
		    	 int cw = (APPDATA.m_Display_Height-  Lib.GetScaleVal(246)) - Lib.GetScaleVal(323);
		    	 
		    	 if (cw > 0) {
		    		 int base = (APPDATA.m_Display_Height- Lib.GetScaleVal(315));
		    		 while((cw > 0)) {
		    		    	 Rect src_re = UIView.CGRectMake(0.0f, 0.0f, 640.0f, 138.0f);
		    		    	 Rect dst_re = UIView.CGRectMake(cx, base, Lib.GetScaleVal(320) , Lib.GetScaleVal(69));	     
		    		    	 c.drawBitmap(m_imgBG_rep, src_re, dst_re, mPaint);
		    		    	 base -= Lib.GetScaleVal(69) ;
		    			 cw = cw - Lib.GetScaleVal(69) ;
		    		 }
		    	 }
	    	 }
	    	 // ヘッダー 
	    	 {
		    	 Rect src_t = UIView.CGRectMake(0.0f, 0.0f, 640.0f, 646.0f);
		    	 Rect dst_t = UIView.CGRectMake(cx, 0, Lib.GetScaleVal(320) , Lib.GetScaleVal(323));	     
		    	 c.drawBitmap(m_imgBG_top, src_t, dst_t, mPaint);
	    	 }
	    	 // 手
	    	 {
		    	 int add_x = Lib.GetScaleVal(92);
		    	 int add_y = Lib.GetScaleVal(106);
	    		 // timeT is the display height over the scaled design height, so only the hand's
	    		 // top offset stretches on tall screens, while its x offset and size keep the
	    		 // plain scale.
	    		 float timeT =  (float)APPDATA.m_Display_Height / (float)Lib.GetScaleVal(568);
		    	 Rect src_k = UIView.CGRectMake(0.0f, 0.0f, 456.0f, 646.0f);
		    	 Rect dst_k = UIView.CGRectMake(cx + (int)((float)add_x * 1.0f), (cy + (int)((float)add_y * timeT))-cy, Lib.GetScaleVal(228) , Lib.GetScaleVal(338));	     
		    	 c.drawBitmap(m_imgBG_Hand, src_k, dst_k, mPaint);		    	 
	    	 }
	    	 // Logo
	    	 {
		    	 int add_x = Lib.GetScaleVal(8);
		    	 int add_y = Lib.GetScaleVal(35);
		    	 float timeT =  (float)APPDATA.m_Display_Height / (float)Lib.GetScaleVal(568);
		    	 Rect src_k = UIView.CGRectMake(0.0f, 0.0f, m_imgBG_Logo.getWidth(), m_imgBG_Logo.getHeight());
		    	 // The logo is drawn at half its bitmap size before scaling, the same 2× source
		    	 // convention as the frames.
		    	 Rect dst_k = UIView.CGRectMake(cx + (int)((float)add_x * 1.0f), (cy + (int)((float)add_y * timeT))-cy, Lib.GetScaleVal(m_imgBG_Logo.getWidth()/2) , Lib.GetScaleVal(m_imgBG_Logo.getHeight()/2));	     
		    	 c.drawBitmap(m_imgBG_Logo, src_k, dst_k, mPaint);		    	 
	    	 }
	    	 // copy
	    	 {
		    	 Rect src_ct = UIView.CGRectMake(0.0f, 0.0f, 260.0f, 36.0f);
		    	 // The copy image sits 38 units above the bottom and 176 units right of the
		    	 // column's left edge.
		    	 Rect dst_ct = UIView.CGRectMake(cx +  Lib.GetScaleVal(176) , (APPDATA.m_Display_Height-  Lib.GetScaleVal(38)), Lib.GetScaleVal(130) , Lib.GetScaleVal(18));	     
		    	 c.drawBitmap(m_imgBG_copy, src_ct, dst_ct, mPaint);
	    	 }
	    }
	}
	
	public void Update(int mic_in) {
	}

	 /** ビューが外れた時にビットマップを解放する */
	  protected void onDetachedFromWindow() {
		  super.onDetachedFromWindow();
		  // Nulling each field after recycle means a second detach skips bitmaps that were already
		  // recycled.
		  if (m_imgBG_top != null) {
			  m_imgBG_top.recycle();
			  m_imgBG_top = null;
		  }
		  if (m_imgBG_rep != null) {
			  m_imgBG_rep.recycle();
			  m_imgBG_rep = null;
		  }
		  if (m_imgBG_bottom != null) {
			  m_imgBG_bottom.recycle();
			  m_imgBG_bottom = null;
		  }
		  if (m_imgBG_Logo != null) {
			  m_imgBG_Logo.recycle();
			  m_imgBG_Logo = null;
		  }
		  if (m_imgBG_Hand != null) {
			  m_imgBG_Hand.recycle();
			  m_imgBG_Hand = null;
		  }
		  if (m_imgBG_copy != null) {
			  m_imgBG_copy.recycle();
			  m_imgBG_copy = null;
		  }

	  }
}
