/*
 * Builds a pop-up panel centred horizontally on the display. It stacks the caller's image from
 * resource_id on a 284 square tips background at the same bounds, then adds a close button with id
 * 200 and a replace button with id 300, which callers can look up by id to attach handlers.
 */
package unbalance;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class ReplaceTesouMsgWindow  extends AbsoluteLayout{
	
	public ReplaceTesouMsgWindow(Context context, int resource_id, boolean use_Ad) {
		super(context);
		// Horizontal centring offset: if Lib.GetScaleVal(284) returned 568 on a 720 wide display,
		// center_x would be (720 - 568) / 2 = 76.
		int center_x = (APPDATA.m_Display_Width - Lib.GetScaleVal(284)) / 2;
		int center_y = Lib.GetScaleVal(10);
		
		{
			ImageView iv;
			iv = new ImageView(context);
			iv.setImageResource(R.drawable.window_tips_bg);
			int w = Lib.GetScaleVal(284);
			int h = Lib.GetScaleVal(284);
			AbsoluteLayout.LayoutParams params_bg = new AbsoluteLayout.LayoutParams(w, h, Lib.GetScaleVal(0) + center_x, Lib.GetScaleVal(0) + center_y);
			iv.setLayoutParams(params_bg);
			addView(iv);

			iv = new ImageView(context);
			iv.setImageResource(resource_id);
			iv.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, Lib.GetScaleVal(0) + center_x, Lib.GetScaleVal(0) + center_y));
			addView(iv);
			
			ImageButton btn;
			
			btn = new ImageButton(context);
			btn.setBackgroundResource(R.xml.btn_window_close);
			btn.setFocusable(true);
			btn.setId(200);
			// A y of -17 puts the close button partly above the panel's top edge, near its right
			// corner.
			btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(50), Lib.GetScaleVal(50), Lib.GetScaleVal(252) + center_x, Lib.GetScaleVal(-17) + center_y));
			addView(btn);

			btn = new ImageButton(context);
			btn.setBackgroundResource(R.xml.btn_news_replace);
			btn.setFocusable(true);
			btn.setId(300);
			btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(169), Lib.GetScaleVal(47), Lib.GetScaleVal(58) + center_x, Lib.GetScaleVal(220) + center_y));
			addView(btn);
		}
	}
}
