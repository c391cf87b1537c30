/*
 * Builds a fixed-position popup panel from a 284-square frame image, a same-size content image
 * stacked over it, and a 50-square close button with id 200 that overhangs the frame's top-right
 * corner. All sizes and offsets pass through Lib.GetScaleVal. The first constructor centres the
 * frame horizontally and can add a second button with id 300, while the second constructor uses a
 * fixed left offset. The ids let a hosting dialog find the buttons with findViewById.
 */
package unbalance;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.daldaro.tesou.R;

public class MsgWindow extends AbsoluteLayout
{
    public MsgWindow( Context ctx, int res_id, boolean bClose, boolean bNews )
    {
        super( ctx );

        // 横方向は画面中央に寄せる
        int x = ( APPDATA.m_Display_Width - Lib.GetScaleVal( 284 ) ) / 2;
		int y = Lib.GetScaleVal( 10 );

		ImageView img = new ImageView( ctx );
	    img.setImageResource( R.drawable.window_tips_bg );
	    img.setLayoutParams( new AbsoluteLayout.LayoutParams(
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 0 ) + x,
	   							Lib.GetScaleVal( 0 ) + y
	   		) );
		addView( img );

		ImageView img2 = new ImageView( ctx );
	    img2.setImageResource( res_id );
	    img2.setLayoutParams( new AbsoluteLayout.LayoutParams(
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 0 ) + x,
	   							Lib.GetScaleVal( 0 ) + y
	   		) );

		// This view is added after the frame, so it draws on top of the frame at the same bounds.
		addView( img2 );

		// ボタンを付加する
    	ImageButton button = new ImageButton( ctx );
    	button.setBackgroundResource( R.xml.btn_window_close );
	    button.setFocusable( true );
	    button.setId( 200 );
		// At scale 1 the button spans x+252 to x+302 and y-17 to y+33, so it sticks out past the
		// frame's right edge at x+284 and above its top.
		button.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 50 ), Lib.GetScaleVal( 50 ), x + Lib.GetScaleVal( 252 ), y + Lib.GetScaleVal( -17 ) ) );
		addView( button );

		// ボタンを付加する
		if( bNews )
		{
	    	button = new ImageButton( ctx );
	    	button.setBackgroundResource( R.xml.btn_news_replace );
		    button.setFocusable( true );
		    button.setId( 300 );
			button.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 169 ), Lib.GetScaleVal( 47 ), x + Lib.GetScaleVal( 58 ), y + Lib.GetScaleVal( 220 ) ) );
			addView( button );
		}
    }

    public MsgWindow( Context ctx, int res_id, boolean bClose )
    {
        super( ctx );

        // At scale 1 this leaves 18 on the left, and the close button's right edge lands at 18 +
        // 252 + 50 = 320.
        int x = Lib.GetScaleVal( 18 );
		int y = Lib.GetScaleVal( 10 );

		ImageView img = new ImageView( ctx );
	    img.setImageResource( R.drawable.window_tips_bg );
	    img.setLayoutParams( new AbsoluteLayout.LayoutParams(
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 0 ) + x,
	   							Lib.GetScaleVal( 0 ) + y
	   		) );
		addView( img );

		ImageView img2 = new ImageView( ctx );
	    img2.setImageResource( res_id );
	    img2.setLayoutParams( new AbsoluteLayout.LayoutParams(
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 284 ),
	   							Lib.GetScaleVal( 0 ) + x,
	   							Lib.GetScaleVal( 0 ) + y
	   		) );

		addView( img2 );

		// ボタンを付加する
    	ImageButton button = new ImageButton( ctx );
    	button.setBackgroundResource( R.xml.btn_window_close );
	    button.setFocusable( true );
	    button.setId( 200 );
		button.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal( 50 ), Lib.GetScaleVal( 50 ), x + Lib.GetScaleVal( 252 ), y + Lib.GetScaleVal( -17 ) ) );
		addView( button );

    }
}
