/*
 * WebView that clears its cache and loads the bundled help index from app assets. It picks the
 * Japanese folder only when the default locale equals Locale.JAPAN and the English one otherwise,
 * with scrollbars overlaid and never faded.
 */
package unbalance;

import android.content.Context;
import android.webkit.WebView;

import java.util.Locale;

public class Help_View	extends WebView
{
	/* **************************************
	 * 	コンストラクタ
	 * **************************************/
	public Help_View(Context context)
	{
		super(context);
		
        clearCache(true);
        
		if(Locale.JAPAN.equals(Locale.getDefault()))
		{
			this.loadUrl("file:///android_asset/html_ja/text/index.html");
		}
		else
		{
			this.loadUrl("file:///android_asset/html_en/text/index.html");
		}		
		
		this.setVerticalScrollbarOverlay(true);
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setScrollbarFadingEnabled(false);
	}
	
	/* **************************************
	 * 	レイアウト復元通知
	 * **************************************/
	@Override
	public void onFinishInflate()
	{
		Lib.Trace("onFinishInflate");
	}
}
