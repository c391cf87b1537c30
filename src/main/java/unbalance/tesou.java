/*
 * Builds the title screen: onCreate stacks a full-screen background view and five image buttons at
 * absolute positions, and one shared click listener dispatches on each button's id (0–4) to the
 * tutorial or menu, help, history, or a browser page chosen by locale. onResume sends a news
 * request through WebAPITesouTask, kept in m_web_task so a second request is not started while one
 * is pending; its callback chooses between an update window, a news window and a server-error
 * alert, and onPause cancels it. Both paths share the APPDATA application object and a main-thread
 * Handler, and static helpers turn a string into a lowercase hex MD5 digest.
 */
package unbalance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import jp.co.daldaro.tesou.R;

import org.json.JSONObject;

public class tesou extends TesouTitleActivity {
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	ImageButton[] btn = new ImageButton[3];

	title_view m_ttview;

	/**
	 * Created along with the activity on the main thread; the start-button worker and SendReward
	 * post to it, so activity starts and preference writes run there.
	 */
	Handler handler = new Handler();

	JSONObject m_res_JSON = null;

	/**
	 * Per-button offsets in unscaled units, indexed by view id: x is added to m_cx and the
	 * negative y is added to the display height, so buttons are anchored to the bottom edge; e.g.
	 * row 0 puts the start button's top 301 scaled units above the bottom. The loop in onCreate
	 * reads only the first five rows.
	 */
	int[][] btn_pos = {
			{ 21, -301},
			{208, -158},
			{143, -82},
			{101, -158},
			{ 22, -42},
			{  0, -82},
	};
	/**
	 * Unscaled width and height for each button row, passed through Lib.GetScaleVal like the
	 * positions; e.g. row 2 is 177×31 before scaling.
	 */
	int[][] btn_size = {
			{146, 146},
			{89, 67},
			{177, 31},
			{104, 67},
			{125, 20},
			{174, 36},
	};
	static final int MENU = 0;
	static final int HELP = 1;

	APPDATA m_app = null;
	
        /**
         * Pending news request; while non-null, onResume sends no new request, and the callback
         * sets it back to null on cancel or completion.
         */
        WebAPITesouTask m_web_task = null;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Normal and pressed drawable for each button, indexed by view id; the privacy button uses
		// one image for both states, and the last row lies past the loop bound of five.
		int[][] id = {
				{ R.drawable.title_btn_start, R.drawable.title_btn_start_on },
				{ R.drawable.title_btn_tohelp, R.drawable.title_btn_tohelp_on },
				{ R.drawable.title_btn_moreapp_premium, R.drawable.title_btn_moreapp_premium_on },
				{ R.drawable.title_btn_pastresults, R.drawable.title_btn_pastresults_on },
				{ R.drawable.btn_privacy, R.drawable.btn_privacy },
				{ -1, -1 },
		};

		// Skips a second copy of the title screen when the launcher only brings the existing task
		// to the front; super.onCreate(), which the system requires, runs before finish() and return.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// 既に起動している場合は起動しない
			Lib.TRACE("２重起動防止");
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// Notification channels exist only from API 26, so older devices skip this; the channel id
		// and name come from string resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId   = getString(R.string.default_notification_channel_id);
			String channelName = getString(R.string.default_notification_channel_name);
			NotificationManager manager = getSystemService(NotificationManager.class);
			manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
		}
		// super.onCreate() runs after the channel setup; a duplicate launch called it above and has
		// returned.
		super.onCreate(savedInstanceState);

		// Hardware volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Application object shared by every screen; each fresh title screen clears its
		// first-dialog flag and rebuilds the menu data.
		m_app = (APPDATA)getApplication();
		m_app.m_firstdialog = false;

		m_app.CreateMenuData();

		Intent intent  = getIntent();
		int layoutval  = intent.getIntExtra("layout", 0);
		ConvertData.Convert(this);

		int top = (APPDATA.m_Display_Height - Lib.GetScaleVal(480)) / 2;

		{
			int micro_pitch = 960;
			Lib.Trace("PITCH " + micro_pitch + " " + 3840);
		}

		Runtime runtime = Runtime.getRuntime();

		long max  = runtime.maxMemory();/*  仮想マシンの最大利用可能メモリ */
		long free = runtime.freeMemory(); /*  仮想マシンの空きメモリ */

		// Absolute layout lets each button sit at computed pixel coordinates; the title view is
		// added first, so the buttons draw above it.
		AbsoluteLayout ll = new AbsoluteLayout(this);

		m_ttview = new title_view(this);
		ll.addView(m_ttview);

		// One listener serves every button and branches on the view id set in the loop below, so
		// ids 0–4 must match the rows of id, btn_pos and btn_size.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch( v.getId() ) {
				case 0:
					// Start shows the tutorial instead of the menu while APPDATA reports that it
					// is still needed; the break skips the menu launch.
					if(APPDATA.is_need_tutorial(tesou.this)){
						Intent intent = new Intent(v.getContext(), Tutorial.class);
						((Activity)v.getContext()).startActivity(intent);
						break;
					}

					// The worker thread only posts back to the main-thread Handler, so the menu
					// activity starts on the main thread after the current click has returned.
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Locale.JAPAN is ja_JP, so only that exact default locale
									// gets SelectMenu; any other locale, including Japanese
									// without a country, gets SelectMenuOne.
									if(Locale.JAPAN.equals(Locale.getDefault())) {
										Intent intent = new Intent(tesou.this, SelectMenu.class);
										tesou.this.startActivity(intent);
									}else{
										Intent intent = new Intent(tesou.this, SelectMenuOne.class);
										tesou.this.startActivity(intent);
									}
								}
							});
						}
					}).start();
					break;
				case 1:
					{
						Intent intent = new Intent(v.getContext(), Help.class);
						startActivity(intent);
					}
					break;
				case 2:
					// Opens the app list page in a browser, with a Japanese or English query
					// chosen by the same locale test.
					if(Locale.JAPAN.equals(Locale.getDefault())) {
						Uri uri = Uri.parse("https://apps.maker.example/sp/app/listF/?lang=ja&from=tesou");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}else{
						Uri uri = Uri.parse("https://apps.maker.example/sp/app/listF/?lang=en&from=tesou");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					break;
				case 3:
					{
						Intent intent = new Intent(v.getContext(), History.class);
						startActivity(intent);
					}
					break;
				case 4:
					// Privacy page in the browser, with the anchor choosing Japanese or English;
					// this last case needs no break because it ends the switch.
					if(Locale.JAPAN.equals(Locale.getDefault())) {
						Uri uri = Uri.parse("https://sp.maker.example/privacy/sp.html#ja");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}else{
						Uri uri = Uri.parse("https://sp.maker.example/privacy/sp.html#en");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			}
		};
		// Each button is scaled, placed at m_cx plus its x offset and at the display height plus
		// its negative y offset, and given its index as its id. E.g. if GetScaleVal doubles
		// values, button 1 is 178×134 pixels at m_cx+416, 316 pixels above the bottom.
		for(int i = 0; i < 5; i++) {
			ImageButton btn = Lib.CreateButton(this, id[i][0], id[i][1], id[i][0]);
			btn.setId(i);
			AbsoluteLayout.LayoutParams apl = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(btn_size[i][0]), Lib.GetScaleVal(btn_size[i][1]), (int)(m_cx + Lib.GetScaleVal(btn_pos[i][0])), APPDATA.m_Display_Height + Lib.GetScaleVal(btn_pos[i][1]));
			ll.addView(btn);
			btn.setLayoutParams(apl);
			btn.setOnClickListener(clickListener);
		}

		setContentView(ll);
	}

	/**
	 * Writes the whole array to the path, replacing any existing file; on failure it closes the
	 * stream if it was opened and rethrows the exception.
	 */
	private void data2file(byte[] data, String file) throws Exception {

		FileOutputStream out = null;
		try {
		out = new FileOutputStream(file);
		out.write(data);
		out.close();
		} catch (Exception e) {
			if (out != null) {
				out.close();
			}
			throw e;
		}
	}

	/**
	 * Layout params of the given size at a fixed position of 10,10 pixels.
	 */
	private AbsoluteLayout.LayoutParams createParam(int cx, int cy) {
	    return new AbsoluteLayout.LayoutParams(cx, cy, 10, 10);
	}

	public void onPause() {

		super.onPause();

		// The callback's RESULT_CANCEL branch clears m_web_task, so the next onResume can send a
		// new request.
		if (m_web_task != null) m_web_task.cancel(true);
	}


	public void onResume() {
		super.onResume();

		// Resets application-wide state each time the title screen returns to the front.
		APPDATA.PutiInit(this);

		APPDATA app = (APPDATA)this.getApplication();
		app.m_other_flag = 0;
		app.m_other_tesou = false;

		// If a window tagged "news" is already shown, no request is made, so returning to this
		// screen doesn't stack a second window.
		if (getSupportFragmentManager().findFragmentByTag("news") != null) return;
                
                try {
                	if (m_web_task != null) return;
                        
                        // The installed version code and package name go into the query, so the
                        // server reply can carry its own app_code to compare against.
                        final PackageInfo pkg_info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_META_DATA);

                        Lib.TRACE("now app_code " + pkg_info.versionCode);
                        String lang="en";
                        if(Locale.JAPAN.equals(Locale.getDefault())){
                                lang="ja";
                        }
                        // GET request with the OS, OS release, version code, language and package
                        // id as query parameters; the callback chooses what to show from the
                        // reply.
                        m_web_task = new WebAPITesouTask(WebAPITesouTask.SEND_TYPE_GET,
                                "https://sp.maker.example/thetesou/news_msg/?os=android&os_version="+Build.VERSION.RELEASE+"&app_code="+pkg_info.versionCode+"&lang="+lang+"&bundle_id="+pkg_info.packageName,
                                new WebAPITesouTask.Callback(){
                                        public void onFinished(final WebAPITesouTask in_task, final String body, final int res_code) {
                                                // A cancelled request shows nothing; every outcome
                                                // clears m_web_task so a later onResume can ask
                                                // again.
                                                if( res_code==WebAPITesouTask.RESULT_CANCEL ){
                                                        m_web_task = null;
                                                        return;
                                                }
                                                m_web_task = null;
                                                if( res_code == HttpURLConnection.HTTP_OK ){
                                                        try{
                                                                JSONObject json_data = new JSONObject(body);
                                                        	// A newer server app_code leads to the update
                                                        	// window: always shown when "always" is true,
                                                        	// otherwise only when get_web_msg_check accepts
                                                        	// msg_id, and if it doesn't, the plain news window
                                                        	// may show. E.g. installed 40, server 41, always
                                                        	// false, check false: NewsMsgWindow, if
                                                        	// get_msg_check allows it.
                                                        	if (pkg_info.versionCode < json_data.getInt("app_code")) {
                        				        Lib.TRACE("now app_code " + json_data.getInt("app_code"));
                        				        if (json_data.getBoolean("always") == true) {
                        	                                    Bundle args = new Bundle();
                        	                                    // The raw reply body is the window's argument, and
                        	                                    // the "news" tag is what onResume checks before
                        	                                    // asking again.
                        	                                    args.putString("json_data", body);
                        	                                    final WebMsgWindow msgWindow = new WebMsgWindow();
                        	                                    msgWindow.setArguments(args);
                        	                                    msgWindow.show(tesou.this.getSupportFragmentManager(), "news");
                        			        } else {
                        			        	if (APPDATA.get_web_msg_check(tesou.this, json_data.getInt("msg_id"))) {
                                                		    Bundle args = new Bundle();
                                                		    args.putString("json_data", body);
                                                		    final WebMsgWindow msgWindow = new WebMsgWindow();
                                                		    msgWindow.setArguments(args);
                                                		    msgWindow.show(tesou.this.getSupportFragmentManager(), "news");
                                                	} else {
                                                		if (APPDATA.get_msg_check(tesou.this)) {
                                                	            final NewsMsgWindow msgWindow = new NewsMsgWindow();
                                                	            msgWindow.show(tesou.this.getSupportFragmentManager(), "news");
                                                	        }
                                                	}
                        			        }
                        				} else {
                        					// Up-to-date install: only the plain news window, and
                        					// only when get_msg_check allows it.
                        					if (APPDATA.get_msg_check(tesou.this)) {
                                			            final NewsMsgWindow msgWindow = new NewsMsgWindow();
                                			            msgWindow.show(tesou.this.getSupportFragmentManager(), "news");
                                			        }
                        				}
                                                }catch(Exception e){
                                                }
                                        } else {
                                                // Any status other than HTTP 200 that is not a
                                                // cancel shows a server-error alert whose single OK
                                                // button just closes it.
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(tesou.this);
                                                dialog.setMessage(R.string.ServerError);
                                                dialog.setNeutralButton("OK",null);
                                                dialog.create().show();
                                        }
                                }
                        });
                        // The task receives one parameter, an empty message id.
                        String msg_id="";
                        m_web_task.execute(msg_id);
                        
                } catch (Exception e) {
                	
                }
	}

	public void onFinished(Activity actTo) {
		Lib.TRACE("onFinished()");
	}

	/**
	 * After the base teardown, removes every child of the window's decor view, which detaches the
	 * layout and its title view.
	 */
	public void onDestroy() {
		super.onDestroy();

		ViewGroup vg = (ViewGroup)this.getWindow().getDecorView();

		vg.removeAllViews();
	}

	/**
	 * Back finishes the title screen and consumes the key; every other key returns false without
	 * calling the base handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}

		return false;
	}

	/**
	 * Reports every touch that reaches the activity as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Requests a garbage collection, then logs the max, the free memory and their difference, only
	 * when Lib.m_debug is set.
	 */
	public void ShowMemory() {
		Runtime runtime = Runtime.getRuntime();

		System.gc();
		long max  = runtime.maxMemory();/*  仮想マシンの最大利用可能メモリ */
		long free = runtime.freeMemory(); /*  仮想マシンの空きメモリ */
		long used = (max - free);

		if (Lib.m_debug){
			Log.i("tesou", "max " + max);
			Log.i("tesou", "free " + free);
			Log.i("tesou", "used " + used);
		}
	}

	/**
	 * Dialog id 0 builds a borderless, full-screen news window on a transparent background, with
	 * an image chosen by locale; other ids go to the base class.
	 */
	protected Dialog onCreateDialog(int id) {

        final Dialog dialog;

        switch (id) {
        case 0:    // news

            boolean isLocaleJP = ( Locale.JAPAN.equals(Locale.getDefault()) );
            int asIndex = isLocaleJP ? R.drawable.news_0023 : R.drawable.news_0001;

            dialog = new Dialog(this);

            MsgWindow gw = new MsgWindow(this, asIndex, true);

            // requestWindowFeature has to come before setContentView, which this order keeps.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(gw);
            dialog.setCanceledOnTouchOutside(false);
            // Looks up the button with id 200 inside MsgWindow; tapping it records the news as
            // checked and then closes the dialog.
            ImageButton btn = (ImageButton)dialog.findViewById(200);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    APPDATA.set_msg_check(tesou.this);
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            	public void onDismiss(DialogInterface dialog){
            		 Lib.LogI("閉じる");

            	}
	         });
            return dialog;
        default:
            return super.onCreateDialog(id);
        }
	}

	protected void onStart() {
		super.onStart();


	}

	/**
	 * Lowercase hex MD5 of the string's bytes in the platform default charset; returns an empty
	 * string if MD5 is unavailable.
	 */
	public static String md5(final String str) {
		return hash(str, "MD5");
	}

	private static String hash(final String str, final String hashAlgorithm) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(hashAlgorithm);
			digest.update(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			return "";
		}

		return byte2HexString(digest.digest());
	}

	/**
	 * Two lowercase hex digits per byte, high nibble first; masking after the shift drops the sign
	 * extension, so byte -1 gives "ff" and 0x0A gives "0a".
	 */
	public static String byte2HexString(final byte[] bytes) {
		final StringBuffer buf = new StringBuffer();
		final int len = bytes.length;
		for (int j = 0; j < len; j++) {
			buf.append(Integer.toHexString(bytes[j] >> 4 & 0xF));
			buf.append(Integer.toHexString(bytes[j] & 0xF));
		}

		return buf.toString();
	}

	/**
	 * On the main thread, reuses the identifier saved in default preferences or, on first use,
	 * saves the MD5 of the advertising id, or of a random UUID when that is null; commit writes it
	 * synchronously.
	 */
	private void SendReward(final String advid) {
		handler.post(new Runnable() {
			public void run() {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(tesou.this);
				String identifier = pref.getString("GreeAdsReward_identifier", null);
				if (identifier == null) {
					if (advid == null) {
						identifier = md5(UUID.randomUUID().toString());
					} else {
						identifier = md5(advid);
					}
					Lib.Trace("create identifier = " + identifier);
					pref.edit().putString("GreeAdsReward_identifier", identifier).commit();
				} else {
					Lib.Trace("get identifier = " + identifier);
				}
				Lib.Trace("sendAction identifier = " + identifier);
				Lib.Trace("sendAction end");
			}
		});
	}

	/**
	 * Error alert with no follow-up activity.
	 */
	private void showError(final String mes) {
		showError(mes, null);
	}

	/**
	 * Alert with the message after a fixed prefix; OK starts the intent when one is given, then
	 * finishes this activity in either case.
	 */
	private void showError(final String error, final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("MobirooException: " + error);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				if (intent != null)
					startActivity(intent);

				finish();
			}
		});
		builder.show();
	}

	@SuppressWarnings("unused")
	private void doDrmCheck(final Activity activity) {
	}

	@SuppressWarnings("unused")
	public void getAdId() {
	}
}
