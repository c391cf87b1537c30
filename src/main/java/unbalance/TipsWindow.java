/*
 * Builds a tip panel from two stacked ImageViews, a fixed background and a message image, sharing
 * one scaled 225 by 225 box near the bottom-left of the display. The panel starts hidden. SetImage
 * decodes a resource into the message view and recycles the bitmap it held before. Detaching from
 * the window clears the view and recycles the held bitmap.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class TipsWindow extends AbsoluteLayout{

	ImageView msg_view;

	Bitmap m_tips_bitmap = null;

	public TipsWindow(Context context) {
		super(context);

		final int offset_x = Lib.GetScaleVal(5);
		// Puts the box's top 235 scaled units above the display bottom: the 225 box plus a 10-unit
		// margin.
		int offset_y = APPDATA.m_Display_Height - Lib.GetScaleVal(235);

		// 背景
	    ImageView bg_view = new ImageView(context);
	    bg_view.setImageResource(R.drawable.window_tips_bg);
	    AbsoluteLayout.LayoutParams layout_bgad = new AbsoluteLayout.LayoutParams(
	    		Lib.GetScaleVal(225), Lib.GetScaleVal(225),
	    		Lib.GetScaleVal(0)+offset_x, Lib.GetScaleVal(0)+offset_y);
	    bg_view.setLayoutParams(layout_bgad);
	    addView(bg_view);

	    msg_view = new ImageView(context);
		AbsoluteLayout.LayoutParams layout_bocad = new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(225), Lib.GetScaleVal(225),
				offset_x+Lib.GetScaleVal(0), offset_y+Lib.GetScaleVal(0));
		msg_view.setLayoutParams(layout_bocad);
	   addView(msg_view);

	   // The panel starts hidden until SetVisible(true).
	   SetVisible(false);
	}

	public void SetImage(Context context, int resId){
		// Only one decoded bitmap is owned at a time; the previous one is recycled before the next
		// is decoded.
		if (m_tips_bitmap != null){
			m_tips_bitmap.recycle();
			m_tips_bitmap = null;
		}
		m_tips_bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		msg_view.setImageBitmap(m_tips_bitmap);
	}

	public void SetVisible(boolean flag){
		if (flag){
			setVisibility(VISIBLE);
		} else {
			// GONE also frees the panel's layout space, unlike INVISIBLE.
			setVisibility(GONE);
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The view lets go of the bitmap before it is recycled, so it does not keep a recycled
		// image.
		if (msg_view != null) {
			msg_view.setBackgroundDrawable(null);
			msg_view.setImageBitmap(null);
		}
		if (m_tips_bitmap != null){
			m_tips_bitmap.recycle();
			m_tips_bitmap = null;
		}
	}
}
