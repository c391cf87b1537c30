/*
 * A full-screen activity: on creation it drops the title bar, hides navigation on API 19 and
 * above, and measures the display into APPDATA's shared static fields. From those fields it
 * derives a scale factor and the offsets m_cx and m_cy, which center a 320x480 base area.
 * onWindowFocusChanged reapplies the immersive flags.
 */
package unbalance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;

import java.util.Locale;

public class TesouActivity extends Activity {

	static final boolean WIDE = true;

	float m_cx = 0;

	float m_cy = 0;

	@SuppressLint("NewApi")
	public void getScreenSize(Activity activity) {
		Display disp = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		disp.getMetrics(outMetrics);
		// ステータスバー分の高さ(25dp)
		int h = (int) Math.ceil(25 * activity.getResources()
				.getDisplayMetrics().density);
		// API 19以上なら
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Point point = new Point();
			disp.getRealSize(point);
			// ２種類のサイズ取得に対応
			APPDATA.m_Display_Width = point.x; // データ型に注意
			APPDATA.m_Display_Height = point.y - h;
		} else {
			APPDATA.m_Display_Width = disp.getWidth(); // 以前のバージョン向けの対応
			APPDATA.m_Display_Height = disp.getHeight() - h;
		}
		Lib.Trace("W = " + APPDATA.m_Display_Width + " H = "
				+ APPDATA.m_Display_Height);
		// The scale is min(width/320, (height+h)/480), where adding h back undoes the earlier
		// subtraction. For example, 1080x1920 at density 3 gives h=75, 1080/320=3.375 and
		// 1920/480=4.0, so the scale is 3.375.
		APPDATA.m_scaledDensity = ((float) APPDATA.m_Display_Width) / 320;
		float ytmp = ((float) (APPDATA.m_Display_Height + h)) / 480;
		if (APPDATA.m_scaledDensity > ytmp)
			APPDATA.m_scaledDensity = ytmp;
	}

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		getIntent().getIntExtra("layout", 0);

		getScreenSize(this);

		// Half of the width left over around the scaled 320 base, which centers that area
		// horizontally.
		m_cx = (APPDATA.m_Display_Width - Lib.GetScaleVal(320)) / 2;

		m_cy = (APPDATA.m_Display_Height - Lib.GetScaleVal(480)) / 2;

		Lib.TRACE("" + Locale.JAPAN);
		Lib.TRACE("" + getResources().getConfiguration().locale);
		Lib.TRACE("" + Locale.getDefault());
	}

	/** フォーカス復帰時にナビゲーションを再度隠す */
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applied again on every focus change, because the system can show the bars again while
		// the window is away.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

}
