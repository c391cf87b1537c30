/*
 * Shows a news image in a full-screen dialog that cannot be cancelled, built from a nested
 * MsgWindow layout. The image resource travels from the constructor through the fragment arguments
 * into onCreateDialog. That method picks the final image by locale, wires the close button (id
 * 200) to record the message check through APPDATA and dismiss, and swallows every key event. The
 * nested client class turns WebView links containing unity:storelink into a store intent for this
 * app's own package.
 */
package unbalance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

import org.json.JSONObject;

public class NewsMsgWindow extends MyDialogFragment
{
    JSONObject m_json = null;
    String	m_msg_url = null;
    boolean m_need_versionup = false;
    int m_msg_id = -1;
    int	m_msg_res = -1;	// 画像のリソース
    /**
     * This no-argument form is used when the fragment is recreated, and the image then comes from
     * the saved arguments.
     */
    public NewsMsgWindow()
    {
	    m_msg_res = -1;	// 画像のリソース
    }
    public NewsMsgWindow( int msg_res )
    {
	    m_msg_res = msg_res;	// 画像のリソース
	    // Kept in the arguments too, as a recreated dialog is built with the constructor above.
	    Bundle args = new Bundle();
	    args.putInt( "msg_res", msg_res );
	    setArguments( args );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Arguments take priority over the field, and a missing key yields -1, which later selects
        // the default image.
        if( getArguments() != null )
	        m_msg_res = getArguments().getInt( "msg_res", -1 );
        final Dialog dialog = new Dialog(getActivity() );

        // 日本語以外では固定の画像を使う
        if( Locale.JAPAN.equals( Locale.getDefault() ) )
        {
        	// In Japanese, -1 means no image was given, so news_0023 is used; any other value is
        	// kept as passed.
        	if( m_msg_res == -1 )
		        m_msg_res = R.drawable.news_0023;
		}
        else
        {
	        m_msg_res = R.drawable.news_0001;
		}
        // This name resolves to the nested NewsMsgWindow.MsgWindow, which shadows the
        // package-level class of the same name, so only the close button is built.
        MsgWindow msg_win = new MsgWindow( getActivity(), m_msg_res, true );

        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        // A transparent window background leaves only the frame and content images visible.
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
     	dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        dialog.setContentView( msg_win );
        dialog.setCanceledOnTouchOutside( false );

        // ボタンを得る

        ImageButton button = (ImageButton)dialog.findViewById( 200 );
		if( button != null )
		{
		    button.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
					APPDATA.set_msg_check( getActivity() );
			        dialog.dismiss();
			    }
			  });
		}

		// Every branch returns true, so all keys, including both the press and the release of
		// back, are consumed. Together with setCanceledOnTouchOutside(false), this leaves the
		// close button as the way out offered here.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// ここで、KeyEvent.KEYCODE_BACKを調べていますが、キーボタンの「決定」ボタンなど調べたいキーによってここを変えます。
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(event.getAction() == KeyEvent.ACTION_UP){
						// キーを押した時の機能
						return true;	// この戻り値を「true」にすればキーイベントが処理されなくなるので、ボタンは押せなくなりそうです。
					}
					else{
						return true;
					}
				}
				return true;
			}
		});
		

        return( dialog );
    }

	public class MsgWindow extends AbsoluteLayout
	{
	    public MsgWindow( Context ctx, int res_id, boolean bClose )
	    {
	        super( ctx );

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

	/**
	 * Intercepts navigation in any WebView that uses it.
	 */
	public class client extends WebViewClient
	{
		client() {}

   		//Webviewでの新ウィンドウ処理を上書きする
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Any URL containing the marker is handled here and reported as consumed by returning
        	// true, so the WebView does not load it.
        	if( url.contains( "unity:storelink" ) )
        	{
                PackageInfo packageInfo = null;
                try
                {
                    packageInfo = getActivity().getPackageManager().getPackageInfo(
                    		getActivity().getPackageName(), PackageManager.GET_META_DATA);
                }
                catch ( PackageManager.NameNotFoundException e )
                {
                    e.printStackTrace();
                }

		        String url2 = "market://details?id=" + packageInfo.packageName;
        		Intent intent = new Intent( Intent.ACTION_VIEW );
		        intent.setData( Uri.parse( url2 ) );
        	    startActivity( intent );
	    	    return true;
            }
            // Other URLs get WebViewClient's default decision.
            return( super.shouldOverrideUrlLoading( view, url ) );
        }


	   	/**
	   	 * No work is done when a page finishes loading.
	   	 */
	   	@Override
	   	public void onPageFinished( WebView view, String url )
	   	{
	   	}
      }

};
