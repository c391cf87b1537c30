/*
 * Draws a half-transparent black band near the bottom of the display and scrolls one line of text
 * across it from right to left. While the view is attached, a daemon Timer ticks on a background
 * thread and posts each step to a Handler. The posted step moves the shared position m_px and
 * calls invalidate, and onDraw then reads m_px. All positions are in 320-wide base units,
 * converted through Lib.GetScaleVal.
 */
package unbalance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class SelectMenu_View extends View
{	
	/**
	 * Holds this view so the nested Runnable below can call invalidate on it.
	 */
	SelectMenu_View myview = this;
	boolean[] bEnableBtn = new boolean[4];
	Timer m_timer = null;

    public SelectMenu_View(Context context)
    {
    	super(context);
    	context.getResources();
    }

	/**
	 * Starts the timer each time the view is attached, as detaching cancels it.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
    	// テキストを流すタイマー
        m_timer = new Timer(true);
    	// The Handler is bound to the thread that attaches the view, so posting to it moves each
    	// tick off the Timer thread before m_px and the view are touched.
    	final Handler handler = new Handler();
        
        this.m_timer.schedule(new TimerTask() {
            @Override
            public void run() { 
                handler.post(new Runnable() {
                	@Override
                    public void run() {
	                        // The text starts at 320 and wraps once it goes below -200, so it
	                        // wraps on reaching -202. That is (320 + 202) / 2 = 261 ticks, about
	                        // 8.6 s at 33 ms per tick.
	                        m_px -= 2;
	                        if(m_px < -200)
	                        {
	                        	m_px = 320;
	                        }
	                        myview.invalidate();
                    };
                });
            }
        }, 100, 33);
    }
    
    /**
     * A separate one-unit step that wraps below -60 instead of -200. It changes the same m_px that
     * the timer changes.
     */
    public void run()
    {        
    	m_px--;
        if(m_px < -60)
        {
        	m_px = 320;
        }

        // アクティヴィティの再描画命令
        invalidate();

    }

	/**
	 * The x position of the text in base units before scaling. It is read by onDraw and written
	 * only on the Handler's thread.
	 */
	int m_px = 320;
	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		int offset = APPDATA.m_Display_Height;
		// The band spans the full base width of 320, between 35 and 60 scaled units above the
		// bottom of APPDATA.m_Display_Height.
		Rect rt = new Rect(Lib.GetScaleVal(0),offset - Lib.GetScaleVal(35),Lib.GetScaleVal(320),offset - Lib.GetScaleVal(60));
		mPaint.setStyle(Paint.Style.FILL);
		
		mPaint.setColor(Color.argb(128, 0x00,0x00,0x00));
		canvas.drawRect(rt,mPaint);
		
		mPaint.setColor(Color.argb(255, 0xFF,0xFF,0xFF));
		mPaint.setTextSize(24.0f);
		// The text baseline sits 51 scaled units above the bottom, inside the band's range.
		canvas.drawText("鑑定メニューをお選びください", Lib.GetScaleVal(m_px), offset - Lib.GetScaleVal(61-10), mPaint);
	}

	/**
	 * Cancels the timer so no further ticks are posted after the view leaves the window; the next
	 * attach starts a new one.
	 */
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		Log.i("tesou", "onDetachedFromWindow()");
		m_timer.cancel();
		m_timer = null;
	}


}
