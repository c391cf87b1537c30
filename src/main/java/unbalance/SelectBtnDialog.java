/*
 * Lays out a choice dialog as an absolute layout: a plain view covering the whole display, two
 * half-width image buttons side by side (ids 100 and 110) and a close button (id 200). The buttons
 * take their state images from XML drawables, and no listeners are attached here. The vertical
 * position comes from top_offset, which is added without scaling, so the caller passes it already
 * in pixels.
 */
package unbalance;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import jp.co.daldaro.tesou.R;

public class SelectBtnDialog extends AbsoluteLayout {
	
	//----------------------------------------------------------------------------------------------------
	//  画面コンストラクタ
	//----------------------------------------------------------------------------------------//
	public SelectBtnDialog(Context context, int res_id, int top_offset) {
	    super(context);

	    //------------------------------------------------------------------------------------------
	    //  画面全体を覆う背景ビュー
	    {
    		// Added first so it is drawn beneath the buttons; it spans the full display size taken
    		// from APPDATA.
    		View dialog = new View(context);
    		dialog.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		APPDATA.m_Display_Width,
		       		APPDATA.m_Display_Height,
					0, 0
		       		));
			addView( dialog );
	    }

	    // 横幅
	    int display_width = Lib.GetScaleVal( 320 );
	    // Centers a strip GetScaleVal(320) wide, but only the close button is placed from left;
	    // the two choice buttons use x offsets 0 and GetScaleVal(160) directly.
	    int left = (APPDATA.m_Display_Width - display_width)/2;

		//------------------------------------------------------------------------------------------
	    //  選択ボタン
	    {
			ImageButton slot = new ImageButton( context );
			slot.setBackgroundResource( R.xml.list_bg_half_choose );
			slot.setFocusable(true);
			slot.setId(100);
	        slot.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal( 160 ),
		       		Lib.GetScaleVal( 105 ),
		       		Lib.GetScaleVal( 0 ),
		       		Lib.GetScaleVal( 0 ) + top_offset
		       		));
			addView(slot);
	    }
	 	//------------------------------------------------------------------------------------------
	    //  新規ボタン
	    {
			ImageButton slot = new ImageButton( context );
			slot.setBackgroundResource( R.xml.list_bg_half_new );
			slot.setFocusable(true);
			slot.setId(110);
	        slot.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal( 160 ),
		       		Lib.GetScaleVal( 105 ),
		       		Lib.GetScaleVal( 160 ),
		       		Lib.GetScaleVal( 0 ) + top_offset
		       		));
			addView(slot);
	    }
	    
	    //------------------------------------------------------------------------------------------
	    //  閉じるボタン
	    {
			ImageButton btn = new ImageButton( context );
			btn.setBackgroundResource(R.xml.btn_window_close);
			btn.setFocusable(true);
			btn.setId(200);
			
	        // In GetScaleVal units the close button sits 270 into the centered strip and 17 above
	        // top_offset, so it rides over the buttons' top edge.
	        btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
		       		Lib.GetScaleVal(50),
		       		Lib.GetScaleVal(50),
		       		left + Lib.GetScaleVal(  270 ),
		       		top_offset + Lib.GetScaleVal(-17)));
			addView(btn);
	    }
	}
}
