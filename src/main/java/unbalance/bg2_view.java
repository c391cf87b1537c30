/*
 * A view that loads a textured background bitmap once in its constructor and draws it stretched
 * over the whole display on each draw. It recycles the bitmap when the view leaves its window.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import jp.co.daldaro.tesou.R;

public class bg2_view extends View {

	Bitmap m_imgBG;


	public bg2_view(Context context) {
		super(context);
		//背景画像
		m_imgBG = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_textured);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int NOW_Y = (APPDATA.m_Display_Height - Lib.GetScaleVal(430)) / 2;

		Paint paint = new Paint();
		paint.setAntiAlias(true);		// アンチエイリアスをかける

		// Takes the 320 by 569 top-left region and scales it to the display, so on a 720 by 1280
		// screen each source pixel covers about 2.25 units.
		Rect srcRect = new Rect(0, 0, 320, 569);
		Rect dstRect = new Rect(0, 0, APPDATA.m_Display_Width, APPDATA.m_Display_Height);
		canvas.drawBitmap(m_imgBG, srcRect, dstRect, paint);

	}
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		// Frees the bitmap's pixel memory at detach and clears the field so the recycled bitmap is
		// not used again.
		if (m_imgBG != null) {
			m_imgBG.recycle();
			m_imgBG = null;
		}

	}}
