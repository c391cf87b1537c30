package unbalance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.daldaro.tesou.R;

public class Help extends TesouActivity 
{
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	

	/**
	 * Created only in the default mode; the handler that updates them is fed only by client, which
	 * only m_help_view uses.
	 */
	public Help_View	m_help_view;
	public ImageButton	m_back_btn;
	public ImageButton	m_next_btn;
	
	
	/**
	 * 1 and 2 show Tejun_View pages and any other value shows Help_View with a footer; read once
	 * from the intent in onCreate.
	 */
	public int m_mode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	
		AbsoluteLayout root = new AbsoluteLayout(this);
		
		AbsoluteLayout head = new AbsoluteLayout(this);
		AbsoluteLayout foot = new AbsoluteLayout(this);
		AbsoluteLayout base = new AbsoluteLayout(this);
		
		
		// A missing extra gives 0, which takes the default help branch.
		m_mode = this.getIntent().getIntExtra("mode", 0);
		
		ImageView head_back = new ImageView(this);
		head_back.setImageResource(R.drawable.bar);
       	// The header bar is 320 by 44 units at the top left.
       	head_back.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44),Lib.GetScaleVal(0),Lib.GetScaleVal(0)));
       	head.addView(head_back);
       	
       	
       	ImageView foot_back = new ImageView(this);
       	foot_back.setImageResource(R.drawable.bar);
       	// The footer bar is built in every mode, but the footer layout is added to root only in
       	// the default branch.
       	foot_back.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44),Lib.GetScaleVal(0),Lib.GetScaleVal(0)));
       	foot.addView(foot_back);
		
       	
		root.addView(head);
		{
			
			
			if(m_mode == 1) {
				ImageButton	pre_btn 	= new ImageButton(this);
				pre_btn.setBackgroundResource(R.xml.bar_btn_moji_satuei);
				pre_btn.setFocusable(true);

				// x is the display width less 89 units, so an 82-unit button leaves a 7-unit right
				// margin, matching its 7-unit top inset.
				pre_btn.setLayoutParams(
						new AbsoluteLayout.LayoutParams(
								Lib.GetScaleVal(82),
								Lib.GetScaleVal(32),
								APPDATA.m_Display_Width -  Lib.GetScaleVal(89), 
								Lib.GetScaleVal(7)));
				
				head.addView(pre_btn);
				// Opens the camera screen and finishes help, so help does not stay behind it.
				pre_btn.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v){
		    		Intent intent = new Intent(Help.this, TesouCamera.class);
		    		startActivity(intent);
		    		finish();
				}});
				
				{
					Tejun_View web = new Tejun_View(this,true);
					web.setWebViewClient(new client2());
					// Fills the display below the 44-unit header; this mode has no footer.
					root.addView(web, new AbsoluteLayout.LayoutParams(
							Lib.GetScaleVal(320),
							APPDATA.m_Display_Height - Lib.GetScaleVal(44),
							Lib.GetScaleVal(0),
							Lib.GetScaleVal(44)));

				}
				
			} else if(m_mode == 2) {
				ImageButton	pre_btn 	= new ImageButton(this);
				pre_btn.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
				pre_btn.setFocusable(true);
				pre_btn.setLayoutParams(
						new AbsoluteLayout.LayoutParams(
								Lib.GetScaleVal(104), 
								Lib.GetScaleVal(32), 
								Lib.GetScaleVal(7),
								Lib.GetScaleVal(7)));
				head.addView(pre_btn);
				// Goes to SelectTesou with the back extra, the same target the Back key uses in
				// this mode.
				pre_btn.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v){
		    		Intent intent = new Intent(Help.this, SelectTesou.class);
		    		intent.putExtra("back", true);
		    		startActivity(intent);
		    		finish();
				}});
				
				{
					Tejun_View web = new Tejun_View(this,false);
					web.setWebViewClient(new client2());
					root.addView(web, new AbsoluteLayout.LayoutParams(
							Lib.GetScaleVal(320),
							APPDATA.m_Display_Height - Lib.GetScaleVal(44),
							Lib.GetScaleVal(0),
							Lib.GetScaleVal(44)));
				}
				
			} else {
				ImageButton	pre_btn 	= new ImageButton(this);
				
				
				pre_btn.setBackgroundResource(R.xml.bar_btn_moji_top);
				pre_btn.setFocusable(true);
				pre_btn.setLayoutParams(
						new AbsoluteLayout.LayoutParams(
								Lib.GetScaleVal(104), 
								Lib.GetScaleVal(32), 
								Lib.GetScaleVal(7),
								Lib.GetScaleVal(7)));
				head.addView(pre_btn);
				pre_btn.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v){
				    // In the default mode the header button just closes the activity, like the
				    // Back key.
				    finish();
				}});


				
				{
					m_help_view = new Help_View(this);
					m_help_view.setWebViewClient(new client());
			        // Height is the display less 88 units, leaving 44 for the header above and 44
			        // for the footer below.
			        root.addView(m_help_view, new AbsoluteLayout.LayoutParams(
			        		Lib.GetScaleVal(320),
			        		APPDATA.m_Display_Height - Lib.GetScaleVal(88),
			        		Lib.GetScaleVal(0),
			        		Lib.GetScaleVal(44)));
				}
				
				
				{
					m_back_btn 	 = new ImageButton(this);
					m_back_btn.setBackgroundResource(R.xml.bar_btn_help_back);
					m_back_btn.setFocusable(true);
					m_back_btn.setLayoutParams(
							new AbsoluteLayout.LayoutParams(
									Lib.GetScaleVal(36), 
									Lib.GetScaleVal(36), 
									Lib.GetScaleVal(7),
									Lib.GetScaleVal(4)));
					foot.addView(m_back_btn);
					m_back_btn.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v){
					    {
					    	// Steps back in the help WebView's history; the button is enabled only
					    	// after the handler found history to return to.
					    	m_help_view.goBack();
				    	} 

					}});
				}
				{
					m_next_btn = new ImageButton(this);
					m_next_btn.setBackgroundResource(R.xml.bar_btn_help_next);
					m_next_btn.setFocusable(true);
					m_next_btn.setLayoutParams(
							new AbsoluteLayout.LayoutParams(
									Lib.GetScaleVal(36), 
									Lib.GetScaleVal(36), 
									Lib.GetScaleVal(61),
									Lib.GetScaleVal(4)));
					foot.addView(m_next_btn);
					m_next_btn.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v){
					    {
						m_help_view.goForward();
					}
					}});
				}
				
				// Both start disabled and drawn pressed until the first page finishes loading and
				// the handler sets their real state.
				m_back_btn.setEnabled(false);
				m_back_btn.setPressed(true);

				m_next_btn.setEnabled(false);
				m_next_btn.setPressed(true);
				
		       	root.addView(foot, new AbsoluteLayout.LayoutParams(
		       			Lib.GetScaleVal(320),
		       			Lib.GetScaleVal(44),
		       			Lib.GetScaleVal(0),
		       			APPDATA.m_Display_Height - Lib.GetScaleVal(44)));
			}
		}


		setContentView(root);

	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Detaches every view from the window's decor view as the activity is destroyed.
		ViewGroup view = (ViewGroup)getWindow().getDecorView();
		view.removeAllViews();
	}
	



	/**
	 * Back mirrors each mode's header button, except that mode 1 picks its target from the
	 * application state. The menu key is passed on by returning false, and all other keys go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			{
				if(m_mode == 1) {
					// In mode 1 the tutorial flag just closes help; otherwise a nonzero
					// m_registmode goes to SelectMenuOne with dialog2 set, and zero goes to
					// SelectTesou.
					if(((APPDATA) getApplication()).m_tutorial) {
					    finish();
					    
					} else {
						if(((APPDATA) getApplication()).m_registmode != 0) {
				    		Intent intent = new Intent(this, SelectMenuOne.class);
				    		intent.putExtra("dialog2", true);
				    		startActivity(intent);
				    		finish();
						} else {
				    		Intent intent = new Intent(this, SelectTesou.class);
				    		startActivity(intent);
				    		finish();
						}
					}
				} else if(m_mode == 2){
		    		Intent intent = new Intent(this, SelectTesou.class);
		    		intent.putExtra("back", true);
		    		startActivity(intent);
		    		finish();
				} else {
					finish();
				}
			}
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning false reports the menu key as not handled.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	

	/**
	 * When history exists a button gets enabled true and pressed false; otherwise it is disabled
	 * and drawn pressed, which is how an unavailable button looks here.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Lib.Trace("handleMessage handler");
			
			
			if(m_help_view.canGoBack()) {
				m_back_btn.setEnabled(m_help_view.canGoBack());
				m_back_btn.setPressed(!m_help_view.canGoBack());
			} else {
				m_back_btn.setEnabled(false);
				m_back_btn.setPressed(true);
			}

			
			if(m_help_view.canGoForward()) {
				m_next_btn.setEnabled(m_help_view.canGoForward());
				m_next_btn.setPressed(!m_help_view.canGoForward());
			} else {
				m_next_btn.setEnabled(false);
				m_next_btn.setPressed(true);
			}
			
		}
	};

	public class client extends WebViewClient
	{
		String link_url = null;

		client() {}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Lib.Trace("onPageFinished " + url);
			Lib.Trace("canGoBack " + view.canGoBack());
			Lib.Trace("canGoForward " + view.canGoForward());
			
			
			// The message carries no data; its arrival alone triggers the refresh.
			Message msg = new Message();
			handler.sendMessage(msg);
		}

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	if (url.startsWith("urlto://"))
	    	{
	    		// link_url is a field, so the dialog's Yes button opens the most recent urlto link.
	    		link_url = url.substring("urlto://".length());
	    		if(link_url.startsWith("http//"))
	    		{
	    			link_url = link_url.replaceAll("http//", "http://");
	    		}
	    		else if(link_url.startsWith("https//"))
	    		{
	    			link_url = link_url.replaceAll("https//", "https://");
	    		}
	    		
	    		// Stops the WebView from loading anything for this click while the dialog is
	    		// shown.
	    		view.stopLoading();
	    		
	    		Lib.Trace("brwose run dialog");
	    		AlertDialog.Builder Builder = new AlertDialog.Builder(Help.this);
	    		Builder.setMessage(getResources().getString(R.string.Browser_Run_Msg));
	    		Builder.setPositiveButton
	    		(
	    			R.string.Yes, 
	    			new DialogInterface.OnClickListener() 
	    			{
	    		    	public void onClick(DialogInterface dialog, int which)
	    		    	{
	    		    		// Hands link_url to whatever app handles ACTION_VIEW for that URI.
	    		    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(link_url));
							startActivity(intent); 
	    		    	}
	    			}
	    		);

	    		Builder.setNegativeButton
	    		(
	    			R.string.No, 
	    			new DialogInterface.OnClickListener() 
	    			{
	    		    	// No only dismisses the dialog, as cancelling it does.
	    		    	public void onClick(DialogInterface dialog, int which)
	    		    	{
	    		    		
	    		    	}
	    			}
	    		);
	    		Builder.setOnCancelListener
	    		(
	    			new DialogInterface.OnCancelListener()
	    			{
	    				@Override
	    				public void onCancel(DialogInterface dialog)
	    				{
	    				}
	    			}
	    		);
	    		Builder.create().show();
	    		return true;
	    	}
	    	else if(url.contains("camera")) {
	    		Intent intent = new Intent(Help.this, TesouCamera.class);
	    		startActivity(intent);
	    		finish();
	    		return true;
	    	}
	    	
	        // Other URLs fall through to the default handling, which lets the WebView load them.
	        return super.shouldOverrideUrlLoading(view, url);
	    }
		 
	}
	/**
	 * Used by the Tejun_View modes: no urlto handling and no handler message, since those modes
	 * have no footer buttons.
	 */
	public class client2 extends WebViewClient
	{
		client2() {}

		@Override
		public void onPageFinished(WebView view, String url)
		{
		}

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	
	    	if(url.contains("camera")) {
	    		Intent intent = new Intent(Help.this, TesouCamera.class);
	    		startActivity(intent);
	    		finish();
	    		return true;
	    	}
	    	
	        return super.shouldOverrideUrlLoading(view, url);
	    }
		 
	}
}
