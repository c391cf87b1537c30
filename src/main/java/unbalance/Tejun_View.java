/*
 * Shows a bundled HTML how-to page in a WebView, picking the Gs page when isGsLite is set, and
 * sets APPDATA.m_bShowSnapHelp to true whenever the view is constructed.
 */
package unbalance;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class Tejun_View extends WebView {

    public Tejun_View(Context context, boolean isGsLite) {
        super(context);
        APPDATA.m_bShowSnapHelp = true;
        
        if(isGsLite) {
            loadUrl("file:///android_asset/html/howto_gs.html");
        } else {
            loadUrl( "file:///android_asset/html/howto.html" );
        }

        setVerticalScrollbarOverlay(true);

        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(false);
    }
    
    @Override
    public void onFinishInflate() {
        Log.i("help","onFinishInflate");
    }
}
