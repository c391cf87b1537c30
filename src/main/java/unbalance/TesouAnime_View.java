/*
 * Runs a top-to-bottom colour-inversion sweep over a copy of a bitmap and draws it centred on the
 * display at the largest size that keeps its aspect ratio. A caller drives it by calling update
 * repeatedly and polls isEndAnime to learn when the sweep is over; changeBitmap restarts the sweep
 * on a new image. onDraw copies the working bitmap into m_imgLine through m_render_canvas before
 * scaling it onto the screen. Detaching from the window recycles and nulls both bitmaps, which the
 * other methods treat as finished.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class TesouAnime_View extends View {

	public Bitmap m_imgInvTesou; //色を反転していく元画像
	public Bitmap m_imgLine; //描画用画像
	Canvas m_render_canvas; //m_imgLineへの描画用キャンバス

	public final int anime_step;
	public int y = 0; 	//反転済みの行数

	/**
	 * Rows inverted per update call; changeBitmap resets it to 4.
	 */
	public int step;
	public boolean end;

	public TesouAnime_View(Context context, Bitmap bitmap) {
		super(context);

		anime_step = 4;

		// A mutable ARGB_8888 copy is needed because update writes into it with setPixel.
		m_imgInvTesou = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		//画像全体描画用のキャンバスを作成
		m_imgLine = Bitmap.createBitmap(m_imgInvTesou);
		m_render_canvas = new Canvas(m_imgLine);

		step = 4;

		end = false;
	}

	/**
	 * Inverts the next step rows across the full width, then requests a redraw. Once every row is
	 * inverted, the next call pins y to the height, sets end and returns at once. Once the view is
	 * detached this does nothing.
	 */
	public void update(){
		if( m_imgInvTesou == null )
			return;

		//stepの行数分、画像の色を反転
		for(int x = 0; x < m_imgInvTesou.getWidth(); x++ )
		{
			for( int j = y; j < y + step; j++ )
			{
				if( y >= m_imgInvTesou.getHeight() )
				{
					y = m_imgInvTesou.getHeight();
					invalidate();
					// This runs one call after the last rows are inverted: with height 10 and step
					// 4, calls invert rows 0-3, 4-7 and 8-9, y is clamped to 10, and the fourth
					// call sets end.
					end = true;
					return;
				}
				if( j >= m_imgInvTesou.getHeight() )
					break;

				// ピクセルの色情報を取得
				int pixcel = m_imgInvTesou.getPixel( x, j );
				int red = Color.red( pixcel );
				int green = Color.green( pixcel );
				int blue = Color.blue( pixcel );

				m_imgInvTesou.setPixel( x, j, Color.rgb( 255 - red, 255 - green, 255 - blue ) );
			}
		}

		//処理した行数を加算
		y += step;
		if( y >= m_imgInvTesou.getHeight() )
			y = m_imgInvTesou.getHeight();


		//再描画を命令
		invalidate();
	}

	public boolean isEndAnime()
	{
		if( m_imgInvTesou == null )
			return true;
		return end;
	}

	public void changeBitmap(Bitmap csvImg)
	{
		if( m_imgInvTesou == null )
			return;

		m_imgInvTesou.recycle();
		m_imgInvTesou = csvImg.copy(Bitmap.Config.ARGB_8888, true);


		y = 0; 	//反転済みの行数
		if( m_imgLine != null )
			m_imgLine.recycle();
		m_imgLine = Bitmap.createBitmap(m_imgInvTesou);
		m_render_canvas = new Canvas(m_imgLine);

		step = 4;
		end = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {


		//Paint ペイントを作成
        Paint paint = new Paint();

        //アンチエイリアスを効かすように設定
        paint.setAntiAlias(true);
        //イメージの描画
        //転送元のRectを作成
		Rect usePart = new Rect(	0,
									0,
									m_imgInvTesou.getWidth(),
									m_imgInvTesou.getHeight() );

		Rect srcPart = new Rect(	0,
									0,
									Lib.GetScaleVal(320),
									Lib.GetScaleVal(480) );

        Rect dstLine = new Rect(	0,
        							0,
        							480,
        							y );

    	float scaleX = (float)APPDATA.m_Display_Width / (float)m_imgInvTesou.getWidth();
    	float scaleY = (float)APPDATA.m_Display_Height / (float)m_imgInvTesou.getHeight();

    	Rect dst;

    	//縦横比を保ったまま画面中央に収まる描画先を求める
    	if( scaleX < scaleY )
    	{
	    	int draw_width = (int)( (float)m_imgInvTesou.getWidth() * scaleX );
	    	int draw_height = (int)( (float)m_imgInvTesou.getHeight() * scaleX );
	    	int draw_x = (APPDATA.m_Display_Width - draw_width) / 2;
	    	int draw_y = (APPDATA.m_Display_Height - draw_height) / 2;

	        dst = new Rect( draw_x, draw_y, draw_x + draw_width, draw_y + draw_height  );
    	}
    	else
    	{
	    	int draw_width = (int)( (float)m_imgInvTesou.getWidth() * scaleY );
	    	int draw_height = (int)( (float)m_imgInvTesou.getHeight() * scaleY );
	    	int draw_x = (APPDATA.m_Display_Width - draw_width) / 2;
	    	int draw_y = (APPDATA.m_Display_Height - draw_height) / 2;

	        dst = new Rect( draw_x, draw_y, draw_x + draw_width, draw_y + draw_height  );
    	}
    	// Refreshes m_imgLine every frame, so each frame shows the rows inverted so far.
    	m_render_canvas.drawBitmap( m_imgInvTesou, 0, 0, null );
        canvas.drawBitmap(m_imgLine, usePart, dst, null);
	}
	public void loadKaiseki(boolean setFlag) {

	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// The null bitmaps are what update, changeBitmap and isEndAnime check to stop working.
		if( m_imgInvTesou != null )
		{
			m_imgInvTesou.recycle();
			m_imgInvTesou = null;
		}
		if( m_imgLine != null )
		{
			m_imgLine.recycle();
			m_imgLine = null;
			m_render_canvas = null;
		}
	}
}
