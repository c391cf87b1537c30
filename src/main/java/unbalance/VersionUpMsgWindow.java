/*
 * Builds a fixed-position panel from a 284-unit scaled square background, a message image laid
 * over the same square, a close button with id 200 and a link button with id 300. The two ids are
 * what a holder of this layout would look up to wire the buttons, since no listeners are set here.
 */
package unbalance;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

/**
 *
 * バージョンアップ要求メッセージダイアログ
 *
 *
 */
public class VersionUpMsgWindow extends AbsoluteLayout {


	/**
	 *
	 * コンストラクター
	 *
	 * @param mainContext
	 * @param bg メッセージ画像
	 */

	public VersionUpMsgWindow(Context mainContext, int bg, boolean b_link, boolean b_cansel) {
		super(mainContext);		// コンテキストを渡す

		// Centers the panel horizontally. If GetScaleVal(284) returned 568 on a 720-wide display,
		// BASE_X would be (720 - 568) / 2 = 76.
		int BASE_X = (APPDATA.m_Display_Width - Lib.GetScaleVal(284)) / 2;
		int BASE_Y = Lib.GetScaleVal(10);

		// 背景イメージ
		ImageView iv = new ImageView(mainContext);
		iv.setImageResource(R.drawable.window_tips_bg);
		AbsoluteLayout.LayoutParams apb = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(284), Lib.GetScaleVal(284), Lib.GetScaleVal(0) + BASE_X, Lib.GetScaleVal(0) + BASE_Y);
		iv.setLayoutParams(apb);

		addView(iv);

		// ゲームメッセージイメージ
		ImageView ivgl = new ImageView(mainContext);
		// Uses the same rectangle as the background and is added after it, so the message image is
		// drawn on top.
		ivgl.setImageResource(bg);
		AbsoluteLayout.LayoutParams glpb = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(284), Lib.GetScaleVal(284), Lib.GetScaleVal(0) + BASE_X, Lib.GetScaleVal(0) + BASE_Y);
		ivgl.setLayoutParams(glpb);

		addView(ivgl);



		// Bボタン
		ImageButton ibb = new ImageButton(mainContext);
		ibb.setBackgroundResource(R.xml.btn_window_close);
		ibb.setFocusable(true);
		ibb.setId(200);						// ID
		// The offsets 252 and -17 push the 50-unit button past the panel's right and top edges, so
		// it overlaps the upper right corner.
		AbsoluteLayout.LayoutParams bpb = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(50), Lib.GetScaleVal(50), Lib.GetScaleVal(252) + BASE_X, Lib.GetScaleVal(-17) + BASE_Y);
		ibb.setLayoutParams(bpb);

		addView(ibb);

		// Lボタン
		ImageButton ibl = new ImageButton(mainContext);
		ibl.setBackgroundResource(R.xml.btn_verup_link);
		ibl.setFocusable(true);
		// Id 300 marks the link button for lookup, as id 200 marks the close button.
		ibl.setId(300);						// ID
		AbsoluteLayout.LayoutParams lpb = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(169), Lib.GetScaleVal(47), BASE_X + Lib.GetScaleVal(58), BASE_Y + Lib.GetScaleVal(220));
		ibl.setLayoutParams(lpb);

		addView(ibl);

	}
}
