/*
 * Measures the screen into the shared APPDATA fields, then computes m_cx and m_cy to centre a
 * scaled 320 by 480 area. The measurement and offsets are redone on every resume. On API 19 and
 * above the navigation bar is hidden at creation and again on each focus change.
 */
package unbalance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

public class TesouTitleActivity extends FragmentActivity {

	final static boolean WIDE = true;

	/**
	 * Offsets that centre the scaled 320 by 480 area on the display; they are set in onCreate and
	 * refreshed in onResume.
	 */
	float m_cx = 0;
	float m_cy = 0;

	@SuppressLint("NewApi")
	public void getScreenSize(Activity act){
	    WindowManager wm = act.getWindowManager();
	    Display disp = wm.getDefaultDisplay();

	    DisplayMetrics metrics = new DisplayMetrics();
	    disp.getMetrics(metrics);

	    final float scale = act.getResources().getDisplayMetrics().density;
        // 25 density-independent pixels, rounded up to whole pixels (density 2.0 gives 50), taken
        // off the stored display height.
        int actionBarHeight = (int)Math.ceil(25.0f * scale);

	    // バージョンを判別
	    if (android.os.Build.VERSION.SDK_INT >= 19) {
	    	Point p = new Point();
	    	disp.getRealSize(p);
	    	APPDATA.m_Display_Width = p.x;
	    	APPDATA.m_Display_Height = p.y - actionBarHeight;
	    } else {
	    	APPDATA.m_Display_Width = disp.getWidth();
	    	APPDATA.m_Display_Height = disp.getHeight() - actionBarHeight;
	    }

	    Lib.Trace("W = " + APPDATA.m_Display_Width + " H = " + APPDATA.m_Display_Height);
	    // Takes the smaller of width/320 and full height/480 so the design area fits both ways.
	    // For 1080 by 1920 with a 50-pixel bar: 3.375 against 4.0, so 3.375.
	    APPDATA.m_scaledDensity = APPDATA.m_Display_Width / 320.0f;
	    float d = (APPDATA.m_Display_Height + actionBarHeight) / 480.0f;
	    if (APPDATA.m_scaledDensity > d) {
	    	APPDATA.m_scaledDensity = d;
	    }
	}

	@Override
    @SuppressLint("NewApi")
    // アクティビティ生成時
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    // Android 4.4以上ならナビゲーションを隠す
	    if(android.os.Build.VERSION.SDK_INT >= 19){
	        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	    }

	    Intent intent = getIntent();
		int layout = intent.getIntExtra("layout", 0);

	    // Must run before the offsets below, which read the display sizes it has just stored.
	    getScreenSize(this);
	    m_cx = (APPDATA.m_Display_Width - Lib.GetScaleVal(320))/2;
	    m_cy = (APPDATA.m_Display_Height - Lib.GetScaleVal(480))/2;

	    Lib.TRACE(Locale.JAPAN + "");
	    Lib.TRACE(getResources().getConfiguration().locale + "");
	    Lib.TRACE(Locale.getDefault() + "");
   }

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Android 4.4以上ならナビゲーションを隠す
	    if(android.os.Build.VERSION.SDK_INT >= 19){
	        // Applied again on every focus change, not only in onCreate.
	        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	    }
	}

    @Override
    public void onResume() {
        super.onResume();
	    // Measured again so the sizes and offsets follow any change to the display while paused.
	    getScreenSize(this);
	    m_cx = (APPDATA.m_Display_Width - Lib.GetScaleVal(320))/2;
	    m_cy = (APPDATA.m_Display_Height - Lib.GetScaleVal(480))/2;
    }
}
