/*
 * Shows one reading result as an Android activity: a top bar of image buttons, a Result_View with
 * the hand image or images, a title label and a WebView holding a page built by getHTML from asset
 * HTML templates and ShindanText texts. onCreate takes one of two paths. In mode 0 or 2 the result
 * comes from APPDATA.m_SlotData; the screen then saves it with SaveTesouDat and fades in from
 * black. Any other mode reloads a result from the file named by the "path" extra. getHTML must run
 * before the title label is built or SendMail is used, because it creates m_shindan_text. When
 * isAisyouShindan() is true, two hands are handled through index 0 and index 1 of each pair of
 * fields.
 */
package unbalance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import jp.co.daldaro.tesou.R;

/**
 * Fields are filled in onCreate and then read by getHTML, SendMail, SendTwitter, SaveTesouDat and
 * the inner client.
 */
public class Result extends TesouActivity {

	/**
	 * The "mode" intent extra, default 0. Values 0 and 2 build a fresh result from slot data; any
	 * other value reloads a saved file.
	 */
	public int m_mode;
	/**
	 * Set only when a saved file is loaded; the fresh path reads the number from
	 * m_app.m_current_menu_data instead.
	 */
	public int m_ShindanType;

	/**
	 * Names substituted into the page. Both stay null when a saved pair carries an empty name
	 * string, and getHTML then shows its generic heading.
	 */
	String m_TesouName_1;
	String m_TesouName_2;

	String m_TesouType_;
	/**
	 * Decoded hand image for index 0; m_image_2 is only filled for a pair. Both are recycled in
	 * onDestroy.
	 */
	public Bitmap m_image;
	public Bitmap m_image_2;
	
	/**
	 * File path from the "path" extra; read only when a saved result is reloaded.
	 */
	public String m_path;
	
	/**
	 * The "kikite" intent extra. -1, the default, turns off the hand-switch button and link
	 * handling. 0 and 1 choose which switch button getHTML inserts and which hand the client opens
	 * next.
	 */
	int m_kikite;

	/**
	 * Always two entries. Entry 1 is only filled when isAisyouShindan() is true.
	 */
	ResultData m_resultdata[];

	/**
	 * Reused by the return-button confirmation and by the notice shown when the tweet app is
	 * missing; each use replaces the previous builder.
	 */
	public AlertDialog.Builder alertDialogBuilder = null;

	/**
	 * Root view. StartFadeIn adds its black overlay here and removes it again.
	 */
	AbsoluteLayout main_layout = null;
	
	APPDATA m_app = null;
	/**
	 * Chooses the Japanese template set even when the device locale is not Japan; see
	 * getTemplateHtml and getTemplateHtml2.
	 */
	boolean m_is_JPText = false;
	
	/**
	 * Null until getHTML runs. After that it holds the text set for the current reading, and the
	 * title label and SendMail read it.
	 */
	ShindanText m_shindan_text = null;

	/**
	 * Turns each CRLF pair into a <br> so the text keeps its line breaks in HTML. A lone "\n" or
	 * "\r" is left as it is; for example "a\r\nb" becomes "a<br>b", but "a\nb" stays the same.
	 */
	public String 	getBRConvert(String str)
	{
		String ret = str;
		Lib.Trace("getBRConvert = " + str);

		ret = ret.replaceAll("\r\n", "<br>");

		return ret;
	}

	/**
	 * Leaves this screen for the camera so one hand can be taken again. num is 0 or 1 and becomes
	 * register mode 1 or 2, for example num 1 gives 2. The mode is stored in APPDATA and sent as
	 * the "regist_mode" extra. "last" is 1, so the screen reached afterwards does not offer the
	 * hand switch again.
	 */
	public void NextChangeCameraTesou(int num) {

		((APPDATA) getApplication()).m_registmode = num + 1;
		((APPDATA) getApplication()).m_result = true;
		Intent intent = new Intent(Result.this, TesouCamera.class);
		intent.putExtra("regist_mode", ((APPDATA) getApplication()).m_registmode);
		intent.putExtra("result", true);
		intent.putExtra("last", 1);
		startActivity(intent);
		finish();
	}

	

	/**
	 * Built once for id 201 through onCreateDialog, for the left-hand data. Button 300 retakes
	 * that hand with NextChangeCameraTesou(0); button 200 only closes the dialog.
	 */
	public Dialog VersioncheckLeftTesouDialog() {

		final Dialog dialog = new Dialog(this);
		final ReplaceTesouMsgWindow layout = new ReplaceTesouMsgWindow(this,
				R.drawable.replace_0001, true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		// The ids 200 and 300 must be assigned by ReplaceTesouMsgWindow. The lookup only works
		// after setContentView, so these two steps must stay in this order.
		ImageButton okBtn = (ImageButton) dialog
				.findViewById(200);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();


			}
		});

		ImageButton camBtn = (ImageButton) dialog
				.findViewById(300);
		camBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NextChangeCameraTesou(0);
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		return dialog;

	}

	/**
	 * Same layout and flow as the left dialog, but the camera button calls
	 * NextChangeCameraTesou(1) and so opens register mode 2 for the right hand.
	 */
	public Dialog VersioncheckRightTesouDialog() {

		final Dialog dialog = new Dialog(this);
		final ReplaceTesouMsgWindow layout = new ReplaceTesouMsgWindow(this,
				R.drawable.replace_0001, true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		ImageButton okBtn = (ImageButton) dialog
				.findViewById(200);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		ImageButton camBtn = (ImageButton) dialog
				.findViewById(300);
		camBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NextChangeCameraTesou(1);
				dialog.dismiss();

			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		return dialog;

	}
	
	/**
	 * Serves showDialog(201) and showDialog(202), which the client calls. Managed dialogs are
	 * created once per id and then reused, so these builders do not run again on later shows.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
	
		case 201:
			return VersioncheckLeftTesouDialog();

		case 202:
			return VersioncheckRightTesouDialog();

		}

		return super.onCreateDialog(id);
	}
	
	/**
	 * Places a black full view on top of all other content and fades it from opaque to transparent
	 * over 1200 ms. The screen therefore seems to fade in from black.
	 */
	public void	StartFadeIn()
	{
		 final View v = new View(this);
		//Animation to be applied
		AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
		alp.setDuration(1200); 
		alp.setAnimationListener(new AnimationListener() {
			
		    public void onAnimationStart(Animation animation) {
		    }
		    public void onAnimationRepeat(Animation animation) {
		    }
		    public void onAnimationEnd(Animation anim) {
		        anim.reset();
		
		        // remove the black overlay once the fade has finished
		        main_layout.post(
		            new Runnable() {
		                public void run() {
		                	// Posting delays the removal until the animation-end callback has
		                	// returned. The view is then not taken out of its parent while that
		                	// parent is still handling its animation.
		                	main_layout.removeView(v);
		                }
		            }
		        );
		    }
		});
		v.setBackgroundColor(Color.BLACK);
		v.setAnimation(alp);
		// It is added last so it draws above everything else in main_layout. This happens before
		// setContentView, and startAnimation only starts timing on the first frame that is drawn.
		main_layout.addView(v);
			
		v.startAnimation(alp);

		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Mode and kikite must be read before any layout work, because both choose branches below
		// and both are read again later by onKeyDown and getHTML.
		m_mode = this.getIntent().getIntExtra("mode", 0);
		m_kikite = this.getIntent().getIntExtra("kikite", -1);
		
		Lib.Trace("Result onCreate() m_mode = " + m_mode);
		
		APPDATA app = (APPDATA) getApplication();

		// Copies the integer flag into a boolean: 0 gives false, and any other value gives true.
		if( app.m_other_flag == 0 ) app.m_other_tesou = false;
		else app.m_other_tesou = true;
		
		if( !app. m_show_menu ){
			APPDATA.set_show_menu_flag(this);
		}
		
		m_app = app;
		// The layout has three layers in order: background, a bar of 44 scaled units at the top,
		// and cont_layout, which starts below the bar and fills the rest of the display height.
		main_layout = new AbsoluteLayout(this);
		
		AbsoluteLayout bar_layout = new AbsoluteLayout(this);
		AbsoluteLayout cont_layout = new AbsoluteLayout(this);
		
		main_layout.addView(new bg2_view(this));

		ImageView bar_img = new ImageView(this);
		bar_img.setImageResource(R.drawable.bar);
		int sx = Lib.GetScaleVal(320);
		int sy = Lib.GetScaleVal(44);
		int px = Lib.GetScaleVal(0);
		int py = Lib.GetScaleVal(0);
		
		bar_img.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
		bar_layout.addView(bar_img);

		main_layout.addView(bar_layout);
		

		int ty = (app.m_Display_Height - Lib.GetScaleVal(480))/2;
		
		
		sx = Lib.GetScaleVal(320);
		sy = APPDATA.m_Display_Height - Lib.GetScaleVal(44);
		px = Lib.GetScaleVal(0);
		py = Lib.GetScaleVal(44);
		
		main_layout.addView(cont_layout, new AbsoluteLayout.LayoutParams(sx, sy, px, py ));
		
		

		// Two entries are allocated in both modes, so getHTML can read index 1 without a length
		// check when isAisyouShindan() is true.
		m_resultdata = new ResultData[2];
		
		
		if( (m_mode != 0) && (m_mode != 2) ) { // result loaded from a saved file
			
			Bundle extras = getIntent().getExtras();
			if( extras != null ){
				m_path = extras.getString("path");
			}

			DatData data = null;
			// A missing or unreadable file closes this screen, as its return button does.
			try {
				data = DatData.LoadTesouDatData(m_path);
			} catch (Exception e) {
				finish();
				return;
			}

			if( data != null ){
				m_ShindanType = data.m_ShindanType;
				// The menu data is looked up from the stored number, because the later checks in
				// this branch (isJPText, isAisyouShindan, getShindanNo) all read
				// m_current_menu_data.
				app.m_current_menu_data = app.getMenuData(m_ShindanType);
				m_is_JPText = app.m_current_menu_data.isJPText(this);

				if( app.m_current_menu_data.isAisyouShindan() == false ){
					m_resultdata[0] = new ResultData();
					m_image = data.getImage();

					m_resultdata[0].TesouType = data.m_TesouType;
					m_resultdata[0].TesouName = data.m_TesouName;
					m_TesouName_1 = data.m_TesouName;

					m_resultdata[0].m_line_num = data.m_line_num;
					m_resultdata[0].m_hitosasiyubi_len = data.m_hitosasiyubi_len;
					m_resultdata[0].m_koyubi_len = data.m_koyubi_len;
					m_resultdata[0].m_kusuri_yubi_len = data.m_kusuri_yubi_len;
					m_resultdata[0].m_oyayubi_len = data.m_oyayubi_len;
				}
				else {
					Lib.TRACE("相性データ！");

					m_resultdata[0] = new ResultData();
					m_resultdata[1] = new ResultData();
					// For a pair, the stored image and the comma-joined types are read back by
					// index 0 and 1; SaveTesouDat writes them in that form.
					m_image = data.getImage(0);
					m_image_2 = data.getImage(1);

					m_resultdata[0].TesouType = data.getType(0);
					m_resultdata[0].TesouName = data.m_TesouName;
					m_resultdata[1].TesouType = data.getType(1);
					m_resultdata[1].TesouName = data.m_TesouName;

					m_TesouName_1 = data.m_TesouName;

					// both names are stored in one string, separated by a line break
					if( data.m_TesouName.compareTo("") == 0 ){
						m_TesouName_2 = null;
						m_TesouName_1 = null;
					}
					else {
						// SaveTesouDat writes "name1\nname2" and then trims it, so a pair where only
						// one name was given loses the separator; the second name is then empty.
						String names[] = data.m_TesouName.split("\n");
						m_TesouName_1 = names[0];
						m_TesouName_2 = ( names.length > 1 ) ? names[1] : "";
					}
				}
			}

			// Only the fresh path gives its WebView a client, so only fresh results catch the menu
			// and hand-switch links.
			WebView wv = new WebView(this);

			if( ( m_ShindanType == 6 ) || 
				( m_ShindanType == 7 ) ){
			}

			// The size and offset are relative to cont_layout. The web page sits below the hand
			// view and is 175 scaled units shorter than the display.
			int wx = Lib.GetScaleVal(270);
			int wy = APPDATA.m_Display_Height - Lib.GetScaleVal(175);
			int wpx = Lib.GetScaleVal(25);
			int wpy = Lib.GetScaleVal(106);
			
			wv.setLayoutParams(new AbsoluteLayout.LayoutParams(wx, wy, wpx, wpy));
	
			
			
			// The base URL makes relative paths such as img/... in the templates load from the
			// matching asset folder. In a Japan locale html_ja is always used; elsewhere
			// m_is_JPText decides.
			if( Locale.JAPAN.equals( Locale.getDefault() ) ){
				wv.loadDataWithBaseURL("file:///android_asset/html_ja/", getHTML(m_ShindanType),
					"text/html", "utf-8", null);
				
			}
			else {
				if(  m_is_JPText ) wv.loadDataWithBaseURL("file:///android_asset/html_ja/", getHTML(app.m_current_menu_data.getShindanNo()),
						"text/html", "utf-8", null);
				else wv.loadDataWithBaseURL("file:///android_asset/html_en/", getHTML(app.m_current_menu_data.getShindanNo()),
						"text/html", "utf-8", null);
						
			}
			
			
			wv.setVerticalScrollbarOverlay(false);

			// The second call overrides the first, so the scrollbar ends up as an overlay that
			// does not fade out.
			wv.setVerticalScrollbarOverlay(true);
			wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			wv.setScrollbarFadingEnabled(false);
			wv.setHorizontalScrollBarEnabled(false);
			wv.getSettings().setJavaScriptEnabled(true);

			// Result_View is added before the WebView, so the web page draws on top wherever the
			// two overlap. The last argument is the saved data's m_tensei for one hand and -1 for
			// a pair.
			if( app.m_current_menu_data.isAisyouShindan() == false){
				cont_layout.addView(new Result_View(this, false, m_ShindanType, m_image, null, data.m_tensei));
				cont_layout.addView(wv);

			}
			else {
				
				cont_layout.addView(new Result_View(this, true, m_ShindanType, m_image, m_image_2, -1));
				cont_layout.addView(wv);

			}
			
			// Readings 6, 7 and 28 get no native title label. getHTML has already run above, so
			// m_shindan_text is set when the title is read here.
			if( ( m_ShindanType == 6 ) ||
				( m_ShindanType == 7 ) ||
				( m_ShindanType == 28 )){
				
			}
			else {
	
				TextView text = new TextView(this);
				if( app.m_current_menu_data.isAisyouShindan() == false){
					sx = Lib.GetScaleVal(212);
					sy = Lib.GetScaleVal(39);
					px = Lib.GetScaleVal(20);
					py = Lib.GetScaleVal(52);
					
					text.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py ));
						
				}
				else {
					sx = Lib.GetScaleVal(212);
					sy = Lib.GetScaleVal(39);
					px = Lib.GetScaleVal(0);
					py = Lib.GetScaleVal(52);
					
					text.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py ));
					
				}
				
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				text.setTypeface(Typeface.DEFAULT_BOLD);
				text.setGravity(Gravity.CENTER);
				text.setText(m_shindan_text.getTitle());
				text.setTextColor(Color.WHITE);
				cont_layout.addView(text);
			
			}

			ImageButton return_btn = new ImageButton(this);
			return_btn.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
			return_btn.setFocusable(true);
			
			sx = Lib.GetScaleVal(104);
			sy = Lib.GetScaleVal(32);
			px = Lib.GetScaleVal(7);
			py = Lib.GetScaleVal(7);
			
			return_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
			bar_layout.addView(return_btn);
			
			// A reloaded result closes at once, with no confirmation.
			return_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ImageButton mail_btn = new ImageButton(this);
			mail_btn.setBackgroundResource(R.xml.bar_btn_moji_mail);
			mail_btn.setFocusable(true);
			
			sx = Lib.GetScaleVal(82);
			sy = Lib.GetScaleVal(32);
			px = Lib.GetScaleVal(230);
			py = Lib.GetScaleVal(7);
			
			mail_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
			bar_layout.addView(mail_btn);
			
			mail_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					SendMail(Result.this);
					
				}
			});
	
		}
		else { // fresh result from the current slot data
			
			m_is_JPText = app.m_current_menu_data.isJPText(this);

			if( app.m_current_menu_data.isAisyouShindan() == true ){
				// For a pair, the other hand's path is set to the fixed hand-data file under the
				// app's files directory.
				app.m_other_tesou_path_1 = getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename;
				
			}

			APPDATA.set_save_tesou_path(this);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one eighth of each dimension; for example a 1600x1200 JPEG becomes
			// 200x150. SaveTesouDat stores this reduced bitmap.
			options.inSampleSize = 8;
			
			if( app.m_current_menu_data.isAisyouShindan() == true ){
				
				// Each slot is loaded only if it holds data. Otherwise its ResultData entry and
				// bitmap stay null.
				if( APPDATA.m_SlotData[0].isSaveData() ){
					m_resultdata[0] = APPDATA.m_SlotData[0].LoadData(0);
					m_image = BitmapFactory.decodeByteArray(m_resultdata[0].ImageData,
							0, m_resultdata[0].ImageData.length, options);
					
					m_TesouName_1 = m_resultdata[0].TesouName;
				}
				
				if( APPDATA.m_SlotData[1].isSaveData() ){
					m_resultdata[1] = APPDATA.m_SlotData[1].LoadData(0);
					m_image_2 = BitmapFactory.decodeByteArray(m_resultdata[1].ImageData,
							0, m_resultdata[1].ImageData.length, options);
					
					m_TesouName_2 = m_resultdata[1].TesouName;
				}

			}
			else {

				if( APPDATA.m_SlotData[0].isSaveData() ){
					// One hand is loaded with the current reading type, while a pair loads both
					// slots with 0.
					m_resultdata[0] = APPDATA.m_SlotData[0].LoadData(app.m_current_menu_data.getShindanType());
					
					Lib.TRACE("data = " + m_resultdata[0].ImageData);
					
					m_image = BitmapFactory.decodeByteArray(m_resultdata[0].ImageData,
							0, m_resultdata[0].ImageData.length, options);
					
					m_TesouName_1 = m_resultdata[0].TesouName;
				}
				
			}
			
			WebView wv = new WebView(this);

			if( ( app.m_current_menu_data.getShindanNo() == 6 ) || 
				( app.m_current_menu_data.getShindanNo() == 7 ) ){
			}
			
			sx = Lib.GetScaleVal(270);
			sy = APPDATA.m_Display_Height - Lib.GetScaleVal(175);
			px = Lib.GetScaleVal(25);
			py = Lib.GetScaleVal(106);
			
			wv.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));

			
			
			if( Locale.JAPAN.equals( Locale.getDefault() ) ){
				wv.loadDataWithBaseURL("file:///android_asset/html_ja/", getHTML(app.m_current_menu_data.getShindanNo()),
					"text/html", "utf-8", null);
				
			}
			else {
				if(  m_is_JPText ) wv.loadDataWithBaseURL("file:///android_asset/html_ja/", getHTML(app.m_current_menu_data.getShindanNo()),
						"text/html", "utf-8", null);
				else wv.loadDataWithBaseURL("file:///android_asset/html_en/", getHTML(app.m_current_menu_data.getShindanNo()),
						"text/html", "utf-8", null);
						
			}
			
			
			wv.setVerticalScrollbarOverlay(false);

			// This client turns the page's "menu" and "kikite" links into screen changes.
			wv.setWebViewClient(new client());
			

			wv.setVerticalScrollbarOverlay(true);
			wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			wv.setScrollbarFadingEnabled(false);
			wv.setHorizontalScrollBarEnabled(false);
			wv.getSettings().setJavaScriptEnabled(true);

			if( app.m_current_menu_data.isAisyouShindan() == false){
				// Here the last argument is m_kikite, while the saved path passes the file's
				// m_tensei value.
				cont_layout.addView(new Result_View(this, false, app.m_current_menu_data.getShindanNo(), m_image, null, m_kikite));
				cont_layout.addView(wv);

			}
			else {
				
				cont_layout.addView(new Result_View(this, true, app.m_current_menu_data.getShindanNo(), m_image, m_image_2, -1));
				cont_layout.addView(wv);

			}

			if( ( app.m_current_menu_data.getShindanNo() == 6 ) ||
				( app.m_current_menu_data.getShindanNo() == 7 ) ||
				( app.m_current_menu_data.getShindanNo() == 28 ) ){

				
			}
			else {	

				TextView text = new TextView(this);
				if( app.m_current_menu_data.isAisyouShindan() == false){
					// Titles longer than 10 characters use 16dip text placed 2 units higher;
					// shorter ones use 20dip. An 11-character title, for example, gets the smaller
					// font.
					if( (m_shindan_text.getTitle().length()) <= 10 ){
						sx = Lib.GetScaleVal(212);
						sy = Lib.GetScaleVal(39);
						px = Lib.GetScaleVal(20);
						py = Lib.GetScaleVal(52);
						
						text.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py ));

					}
					else{
						sx = Lib.GetScaleVal(212);
						sy = Lib.GetScaleVal(39);
						px = Lib.GetScaleVal(20);
						py = Lib.GetScaleVal(50);
						
						text.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py ));
						
					}
					
				}
				else {
					if( (m_shindan_text.getTitle().length()) <= 10 ){
						sx = Lib.GetScaleVal(212);
						sy = Lib.GetScaleVal(39);
						px = Lib.GetScaleVal(0);
						py = Lib.GetScaleVal(52);
						
						text.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py ));

					}
					else{
						sx = Lib.GetScaleVal(212);
						sy = Lib.GetScaleVal(39);
						px = Lib.GetScaleVal(0);
						py = Lib.GetScaleVal(50);
						
						text.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py ));
						
					}
					
				}
				
				if( (m_shindan_text.getTitle().length()) <= 10 ){
					text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					
				}
				else {
					text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);	
					
				}
				text.setTypeface(Typeface.DEFAULT_BOLD);
				text.setGravity(Gravity.CENTER);
				text.setText(m_shindan_text.getTitle());
				text.setTextColor(Color.WHITE);
				cont_layout.addView(text);

			}

			ImageButton return_btn = new ImageButton(this);
			return_btn.setBackgroundResource(R.xml.bar_btn_title);
			return_btn.setFocusable(true);
			
			sx = Lib.GetScaleVal(36);
			sy = Lib.GetScaleVal(36);
			px = Lib.GetScaleVal(18);
			py = Lib.GetScaleVal(4);
			
			return_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
			bar_layout.addView(return_btn);
			
			// The fresh result asks for confirmation first; only the Yes button finishes.
			return_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Context context = v.getContext();

					alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setMessage(v.getResources().getString(R.string.Do_you_return_to_the_top_menu ));
					
					alertDialogBuilder.setPositiveButton(R.string.Yes,	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							finish();
							
						}
					});
					alertDialogBuilder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {

						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					
					
				}
			});
			
			// Bar positions depend on the case. One hand without tweet puts the menu at x 142. One
			// hand with tweet puts the menu at 101 and tweet at 183. A pair puts the menu at 144.
			// Mail, when enabled, sits at 266.
			if( app.m_current_menu_data.isAisyouShindan() == false){
				
				ImageButton menu_btn = new ImageButton(this);
				menu_btn.setBackgroundResource(R.xml.bar_btn_menu);
				menu_btn.setFocusable(true);
				
				if( app.m_current_menu_data.isTweet(this) == false ){
					
					sx = Lib.GetScaleVal(36);
					sy = Lib.GetScaleVal(36);
					px = Lib.GetScaleVal(142);
					py = Lib.GetScaleVal(4);
					
					menu_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
					bar_layout.addView(menu_btn);
					
					menu_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// A Japan locale opens SelectMenu and any other locale opens
							// SelectMenuOne; this screen then finishes either way.
							if( Locale.JAPAN.equals( Locale.getDefault() ) ){
								Intent intent = new Intent(Result.this, SelectMenu.class);
								startActivity(intent);
							}
							else {
								Intent intent = new Intent(Result.this, SelectMenuOne.class);
								startActivity(intent);
								
							}
							finish();
							
						}
					});
					
				}
				else {
					
					sx = Lib.GetScaleVal(36);
					sy = Lib.GetScaleVal(36);
					px = Lib.GetScaleVal(101);
					py = Lib.GetScaleVal(4);
					
					menu_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
					bar_layout.addView(menu_btn);
					
					menu_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if( Locale.JAPAN.equals( Locale.getDefault() ) ){
								Intent intent = new Intent(Result.this, SelectMenu.class);
								startActivity(intent);
							}
							else {
								Intent intent = new Intent(Result.this, SelectMenuOne.class);
								startActivity(intent);
								
							}
							finish();
							
						}
					});
						
					ImageButton	tweet_btn = new ImageButton(this);
					tweet_btn.setBackgroundResource(R.xml.bar_btn_twitter);
					tweet_btn.setFocusable(true);
					
					sx = Lib.GetScaleVal(36);
					sy = Lib.GetScaleVal(36);
					px = Lib.GetScaleVal(183);
					py = Lib.GetScaleVal(4);
					
					tweet_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
					bar_layout.addView(tweet_btn);
					tweet_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							SendTwitter(Result.this);
							
						}
					});
				}
				
			}
			else {
				
				ImageButton	menu_btn = new ImageButton(this);
				menu_btn.setBackgroundResource(R.xml.bar_btn_menu);
				menu_btn.setFocusable(true);
				
				sx = Lib.GetScaleVal(36);
				sy = Lib.GetScaleVal(36);
				px = Lib.GetScaleVal(144);
				py = Lib.GetScaleVal(4);
				
				menu_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
				bar_layout.addView(menu_btn);
				menu_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if( Locale.JAPAN.equals( Locale.getDefault() ) ){
							Intent intent = new Intent(Result.this, SelectMenu.class);
							startActivity(intent);
						}
						else {
							Intent intent = new Intent(Result.this, SelectMenuOne.class);
							startActivity(intent);
							
						}
						finish();
						
					}
				});
				
				
				
			}
			
			if( app.m_current_menu_data.isMail() ){
				ImageButton	mail_btn = new ImageButton(this);
				mail_btn.setBackgroundResource(R.xml.bar_btn_mail);
				mail_btn.setFocusable(true);
				
				sx = Lib.GetScaleVal(36);
				sy = Lib.GetScaleVal(36);
				px = Lib.GetScaleVal(266);
				py = Lib.GetScaleVal(4);
				
				mail_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(sx, sy, px, py));
				bar_layout.addView(mail_btn);
				mail_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						SendMail(Result.this);
						
					}
				});
				
			}
			
			// This runs after the views are built, because the saved data includes m_image, which
			// was decoded above.
			SaveTesouDat();
			
			StartFadeIn();
			
		}

		// Both branches end here, unless the saved-file branch returned early after a load
		// failure.
		setContentView(main_layout);

	} 
	
	/**
	 * Back from a fresh result always opens SelectMenuOne, whatever the locale, and consumes the
	 * key. Back from a reloaded result finishes but still returns false. Menu and all other keys
	 * also return false and are not passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_mode == 0 || m_mode == 2) {
				Intent intent = new Intent(Result.this, SelectMenuOne.class);
				startActivity(intent);
				finish();
				return true;
				
			} else {
				finish();
				
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			
			return false;
		}
		return false;
	}
	
	/**
	 * Builds the full page. It takes the template for type_no and repeats the section template
	 * once per text entry, filling in catch, subtitle, result and mosaic texts. It then removes
	 * unused blocks, fills in scores and names, and puts the sections in place of <REPLACE>. As a
	 * side effect it replaces m_shindan_text.
	 */
	public String 	getHTML(int type_no)
	{
		String tesou_type_1, tesou_type_2;

		if( m_app.m_current_menu_data.isAisyouShindan() == false){
			tesou_type_1 = m_resultdata[0].TesouType;
			tesou_type_2 = null;

		}
		else {
			tesou_type_1 = m_resultdata[0].TesouType;
			tesou_type_2 = m_resultdata[1].TesouType;
			
		}

		// Creates the text set that the title label and SendMail read later, so this call must
		// come before them.
		m_shindan_text = new ShindanText(this, MenuData.m_txt_fileName[type_no]);
		
		String Base = getTemplateHtml(type_no);
		
		String replace_text = getTemplateHtml2();
		
		Lib.TRACE("getHTML() Base = " + Base);
		Lib.TRACE("getHTML() replace_text = " + replace_text);
		
		String replace_text2 = new String();
		// replaceAll reads its pattern as a regex and treats "$" and "\" in the replacement
		// specially, so the texts put in here must not contain those characters unescaped.
		for( int i = 0; i < m_shindan_text.getTextNum() ; i++ ){
			
			String replace_text3 = new String(replace_text);

			String tmp = m_shindan_text.getCachText(tesou_type_1, tesou_type_2, i);
			
			// An empty catch text removes the whole sub_box div that would have held it, instead
			// of leaving an empty box.
			if( tmp.length() > 0 ){
				replace_text3 = replace_text3.replaceAll("＜キャッチ＞", getBRConvert(tmp));
				
			}
			else {
				replace_text3 = replace_text3.replaceAll("<div class=\"sub_box\">＜キャッチ＞</div>", "");
				
			}
			
			replace_text3 = replace_text3.replaceAll("＜鑑定結果サブタイトル＞", getBRConvert(m_shindan_text.getSubTitle(i)));
			replace_text3 = replace_text3.replaceAll("＜結果テキスト＞", getBRConvert(m_shindan_text.getShindanText(tesou_type_1, tesou_type_2, i)));
			replace_text3 = replace_text3.replaceAll("＜モザイクテキスト＞", getBRConvert(m_shindan_text.getMosaicText(tesou_type_1, tesou_type_2, i)));
			
			// Only the last section loses its joint div, so joints appear only between sections;
			// with three sections, two joints remain.
			if( i == (m_shindan_text.getTextNum() - 1) ){
				
				replace_text3 = replace_text3.replaceAll("<div class=\"joint\"></div>", "");
				
			}
			replace_text2 += replace_text3;

		}

		// Subtitles stored as "NONE" and both mosaic link blocks are removed from every section.
		replace_text2 = replace_text2.replaceAll("<div class=\"result_sub\">NONE</div>", "");
		replace_text2 = replace_text2.replaceAll("<div class=\"mosaic\"><a href=\"fullver://window\"><img src=\"img/result_full_intro.png\" class=\"full_intro\"></a></div>","");
		replace_text2 = replace_text2.replaceAll("<div class=\"mosaic\"><a href=\"license://window\"><img src=\"img/result_trial_license.png\" class=\"full_intro\"></a></div>","");
		// <score> always takes the score of text entry 0, even when several sections have one.
		replace_text2 = replace_text2.replaceAll("<score>", m_shindan_text.getScoreText(tesou_type_1, tesou_type_2, 0));
		
		if( m_app.m_current_menu_data.isAisyouShindan() == false){
			// Without a name the tags are left as they are, as in the branch below.
			if( m_TesouName_1 != null ) replace_text2 = replace_text2.replace("<username>", m_TesouName_1);

			if( m_TesouName_1 != null ){
				// Reading 28 fills two point tags and two star tags from ResultData getters. Other
				// readings compute two points from the tables below. In both, m_line_num -1 means
				// no measurement and gives 10000 for every tag.
				if( m_app.m_current_menu_data.getShindanNo() == 28 ){

					replace_text2 = replace_text2.replace("<username>", m_TesouName_1);
					
					if( m_resultdata[0].m_line_num == -1 ){
						replace_text2 = replace_text2.replaceAll("<point01>", "10000");
						replace_text2 = replace_text2.replaceAll("<point02>", "10000");
						replace_text2 = replace_text2.replaceAll("<star01>", "10000");
						replace_text2 = replace_text2.replaceAll("<star02>", "10000");
						
					}
					else {
						replace_text2 = replace_text2.replaceAll("<point01>", m_resultdata[0].getPoint01());
						replace_text2 = replace_text2.replaceAll("<point02>", m_resultdata[0].getPoint02() );
						replace_text2 = replace_text2.replaceAll("<star01>", m_resultdata[0].getStar01() );
						replace_text2 = replace_text2.replaceAll("<star02>", m_resultdata[0].getStar02() );
						
					}

				}
				else {
					replace_text2 = replace_text2.replace("<username>", m_TesouName_1);
					
					if( m_resultdata[0].m_line_num == -1 ){
						replace_text2 = replace_text2.replaceAll("<point01>", "10000");
						replace_text2 = replace_text2.replaceAll("<point02>", "10000");
						
					}
					else {
						// score tables indexed by the measured line count and finger lengths
						int line_tbl[] = { 0, 1, 3, 5 };
						int koyubi_tbl[] = { 0, -4, 2, 5 };
						int hitosasi_tbl[] = { 0, -7, 2, 7 };
						
						// Each length index must be 0 to 3 to stay within the four-entry tables.
						// For example, line_num 2 and koyubi_len 1 give point1 = 3 + (-4) = -1,
						// and hitosasiyubi_len 3 gives point2 = 7.
						int point1 = line_tbl[ m_resultdata[0].m_line_num] + koyubi_tbl[m_resultdata[0].m_koyubi_len];
						replace_text2 = replace_text2.replaceAll("<point01>", point1 + "");
						int point2 = hitosasi_tbl[m_resultdata[0].m_hitosasiyubi_len];
						replace_text2 = replace_text2.replaceAll("<point02>", point2 + "");
						
					}
					
				}
				
			}
				
		}
		else {
			
			// With no names at all, the personal heading is replaced by a generic phrase.
			if( m_TesouName_1 == null && m_TesouName_2 == null ){
				replace_text2 = replace_text2.replaceAll("<username1>さんと<username2>さんの相性度","２人の相性度");

			}
			else {
				// If only one of the two names is null, replace with a null replacement throws.
				replace_text2 = replace_text2.replace("<username1>", m_TesouName_1);
				replace_text2 = replace_text2.replace("<username2>", m_TesouName_2);

			}
			
		}

		// Mode 1 is a reloaded result, so the menu link and the prompt to read another person's
		// hand are removed from the frame.
		if( m_mode == 1 ){
			Base = Base.replaceAll("<a href=\"menu://window\"><img src=\"img/result_menu_btn.png\" class=\"menu_btn\"></a>",""); 
			Base = Base.replaceAll("<div class=\"msg\">ほかの人の手相も撮って占えます！</div>","");

		}

		// 空のｄｉｖを除去する
		replace_text2 = replace_text2.replaceAll("<div class=\"sub_box\"></div>", "");

		// When m_bsmart_pass is set, <ADDTEXT> is cleared for every type; otherwise the tag stays
		// in the page.
		if( APPDATA.m_bsmart_pass ){
			
			if( (type_no == 0) || (type_no == 1) ){
				Base = Base.replaceAll("<ADDTEXT>","");
				
			}
			else {
				Base = Base.replaceAll("<ADDTEXT>","");
				
			}
			
		}

		// replace takes the sections literally, so "$" or "\" inside them has no special meaning
		// here, unlike in the replaceAll calls above.
		Base = Base.replace("<REPLACE>", replace_text2);

		// 利き手切り替えボタン
		if( this.m_kikite != -1 ){
			
			// A screen opened with "last" 1 is already the result of a switch, so it shows no
			// switch button. Otherwise m_kikite 0 inserts the result_acquired_btn link and 1
			// inserts the result_inborn_btn link; both point to "kikite", which the client
			// catches.
			if( getIntent().getIntExtra("last", -1) == 1 ) {
				Base = Base.replaceAll("<KIKITE>", "");
				
			}
			else {
				
				String tmp[] = new String[2];
				
				tmp[0] = "<a href=\"kikite\"><img src=\"img/result_inborn_btn.png\" class=\"menu_btn\"></a>";
				tmp[1] = "<a href=\"kikite\"><img src=\"img/result_acquired_btn.png\" class=\"menu_btn\"></a>";
				
				if( m_kikite == 0 ){
					Base = Base.replaceAll("<KIKITE>", tmp[1]);
				}
				else if( m_kikite == 1 ){
					Base = Base.replaceAll("<KIKITE>", tmp[0]);
					
				}
				
			}
			
		}
		else{
			Base = Base.replaceAll("<KIKITE>", "");
			
		}
		
		Lib.Trace("Ret = " + Base);

		return Base;
		
	}

	/**
	 * Returns the frame template named in MenuData.m_template_name for the type. It reads from
	 * html_ja when m_is_JPText is set or the locale is Japan, and from html_en otherwise.
	 */
	public String 	getTemplateHtml(int type)
	{
		String ret;
		
		String path = "html_en/" + MenuData.m_template_name[type]; 
		
		if( m_is_JPText || Locale.JAPAN.equals( Locale.getDefault() ) ) path = "html_ja/" + MenuData.m_template_name[type];

		ret = Lib.getAssetsFile( this, path+ ".html");

		return ret;
		
	}

	/**
	 * A pair always uses html_ja/tesou_text2, whatever the locale. One hand uses
	 * html_ja/tesou_text when m_is_JPText is set and html_en/tesou_text otherwise.
	 */
	public String 	getTemplateHtml2()
	{
		String ret;
		
		String path = "html_en/tesou_text";
		
		if( m_app.m_current_menu_data.isAisyouShindan() == true ) path = "html_ja/tesou_text2";
		else if( m_is_JPText ) path = "html_ja/tesou_text";

		ret = Lib.getAssetsFile( this, path+ ".html");

		return ret;
		
	}

	/**
	 * Builds the post text from the reading's tweet file: its result text for entry 0, then the
	 * tag, then the URL, with <account> replaced by the first name. It only posts if the app
	 * checked by Lib.InstalledApp is installed; otherwise it shows a single-button notice.
	 */
	public void SendTwitter(final Context context) {
		
		boolean appinstalled = Lib.InstalledApp(context, "com.twitter.android");

		if( appinstalled ) {
			String tesou_type_1, tesou_type_2;

			tesou_type_2 = null;
			if( m_app.m_current_menu_data.isAisyouShindan() == false){
				tesou_type_1 = m_resultdata[0].TesouType;

			}
			else {
				tesou_type_1 = m_resultdata[0].TesouType;
				tesou_type_2 = m_resultdata[1].TesouType;
				
			}

			ShindanText	s_text = new ShindanText(this, m_app.m_current_menu_data.getTweetFileName());
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// Setting the package sends ACTION_SEND only to that app, with no chooser.
			intent.setPackage("com.twitter.android");
			
			intent.setType("text/plain");

			String	str = new String( s_text.getShindanText(tesou_type_1, tesou_type_2, 0) + " " + s_text.getTag() + " " + s_text.getURL() );

			str = str.replace("<account>", m_resultdata[0].TesouName);
			
			intent.putExtra(Intent.EXTRA_TEXT, str);
			
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);

		}
		else {
			
			alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setMessage(context.getResources().getString(R.string.TweetApp ));
			
			alertDialogBuilder.setNeutralButton(R.string.OK,	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int whichButton) {
					
					
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		}
		
	}

	/**
	 * Builds a plain-text mail from m_shindan_text, so it must run after getHTML. Each section
	 * adds its subtitle, catch text, score and result text, each one separated by a blank line. It
	 * then opens a chooser for mailto: handlers, with the title as subject.
	 */
	public void SendMail(Context context) {

		String tesou_type_1, tesou_type_2;

		if( m_app.m_current_menu_data.isAisyouShindan() == false){
			tesou_type_1 = m_resultdata[0].TesouType;
			tesou_type_2 = null;

		}
		else {
			tesou_type_1 = m_resultdata[0].TesouType;
			tesou_type_2 = m_resultdata[1].TesouType;
				
		}
		
		String	str = new String();
		
		for( int i = 0; i < m_shindan_text.getTextNum(); i++ ){
			
			String title = new String(m_shindan_text.getSubTitle(i));
			
			// A "NONE" subtitle is treated as empty, so the section gets no heading line.
			if( title.compareTo("NONE") == 0 ){
				title = "";
			}
		
			if( m_app.m_current_menu_data.isAisyouShindan() == false){
				
				if( title.length() > 0 ){
					str += title.replace("<username>", m_resultdata[0].TesouName) + "\n\n";
				}
		
				String tmp = m_shindan_text.getCachText(tesou_type_1, tesou_type_2, i);
				
				if( tmp.length() > 0 ){
					// Html.fromHtml removes the markup so the mail holds plain text.
					str += Html.fromHtml(tmp) + "\n\n";
				}
				
				String score = m_shindan_text.getScoreText(tesou_type_1, tesou_type_2, i);
				if( score.length() > 0 ){
					str += Html.fromHtml(score) + "点\n\n";
				}
				
			}
			else {
				
				if( title.length() > 0 ){
					
					if( m_resultdata[0].TesouName != null && m_resultdata[1].TesouName != null ) {
						
						str += title.replace("<username1>", m_resultdata[0].TesouName).replace("<username2>", m_resultdata[1].TesouName) + "\n\n";
						
					}
					else {
						// When a name is missing, the generic heading is added with no blank lines
						// after it, unlike the named case.
						str += title.replaceAll("<username1>さんと<username2>さんの相性度","２人の相性度");

					}
					
				}
				
				String tmp = m_shindan_text.getCachText(tesou_type_1, tesou_type_2, i);
				
				if( tmp.length() > 0 ){
					str += Html.fromHtml(tmp) + "\n\n";
				}
				
				String score = m_shindan_text.getScoreText(tesou_type_1, tesou_type_2, i);
				if( score.length() > 0 ){
					str += Html.fromHtml(score) + "点\n\n";
				}
				
			}
			
			String shindan = m_shindan_text.getShindanText(tesou_type_1, tesou_type_2, i);
			if( shindan.length() > 0 ){
				// Line breaks are turned into <br> first because fromHtml collapses raw line
				// breaks; converting them keeps the paragraphs.
				str += Html.fromHtml(getBRConvert(shindan)) + "\n\n";
			}

		}
		
	    String uriStr = "mailto:";
	    
	    // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mail.
	    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriStr));
	    
	    email.putExtra(Intent.EXTRA_SUBJECT, m_shindan_text.getTitle());
	    email.putExtra(Intent.EXTRA_TEXT, str);
	    startActivity(Intent.createChooser(email, getString(R.string.SendMail)) );
	
	}

	/**
	 * Writes the result to a new file in the app's files directory, which the saved-file path of
	 * onCreate reads back. It is skipped when "last" is 0 or when the menu data does not allow
	 * saving. Errors while writing are ignored.
	 */
	public void SaveTesouDat() {

		if( getIntent().getIntExtra("last", -1) == 0 ) {
			Lib.TRACE("No SaveTesouDat()");
			return;
			
		}
		
		if( m_app.m_current_menu_data.isSave() == false ) return;
		
		if( m_app.m_current_menu_data.isAisyouShindan() == false){
			
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// JPEG quality 100 on the reduced bitmap decoded in onCreate. The whole m_image must
			// be present here.
			m_image.compress(CompressFormat.JPEG, 100, bao);
			byte by[] = bao.toByteArray();

			try {

				DatData.SaveTesouTesData_102(getFilesDir().getPath(),
						Lib.GetDatSaveFileName(), m_resultdata[0], m_app.m_current_menu_data.getShindanNo(),
						by, m_app.m_current_handtes_data.GetKikite(), m_kikite );

			} catch (Exception e) {
			}
			
			try {
				bao.close();
				
			} catch (IOException e) {
				
			}
			
		}
		else { // both hands are joined side by side into one image

			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// Both hands are joined side by side. The canvas is as wide as both images and as tall
			// as the first one; for example 200x150 and 180x150 give 380x150, with the second hand
			// drawn from x 200.
			Bitmap bmp = Bitmap.createBitmap(m_image.getWidth() + m_image_2.getWidth(),
					m_image.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bmp);
			
			canvas.drawBitmap(m_image, new Rect(0, 0, m_image.getWidth(), m_image.getHeight()),
					new Rect(0, 0, m_image.getWidth(), m_image.getHeight()), null);
			canvas.drawBitmap(m_image_2, new Rect(0, 0, m_image_2.getWidth(), m_image_2.getHeight()),
					new Rect(m_image.getWidth(), 0, m_image.getWidth() + m_image_2.getWidth(), m_image_2.getHeight()), null);
			
			bmp.compress(CompressFormat.JPEG, 100, bao);
			
			// The format here must match the loader: names joined by "\n" and then trimmed, and
			// types joined by ",". If one name is empty, trim removes the separator, and the
			// loader handles that case.
			String name = m_resultdata[0].TesouName + "\n" + m_resultdata[1].TesouName;
			name = name.trim();
			
			try {

				DatData.SaveTesouTesData(getFilesDir().getPath(),
						Lib.GetDatSaveFileName(), name, m_resultdata[0].TesouType + "," + m_resultdata[1].TesouType , m_app.m_current_menu_data.getShindanNo(),
						bao.toByteArray());

			} catch (Exception e) {
			}
			
			// The joined bitmap is only used for the JPEG bytes, so it is freed at once; the two
			// source images stay until onDestroy.
			bmp.recycle();
			
			try {
				bao.close();
				
			} catch (IOException e) {
				
			}

		}

	}
	
	@Override
	protected void onDestroy() {
		// The bitmaps are recycled and set to null after super.onDestroy, so a second pass cannot
		// recycle them twice.
		super.onDestroy();

		if( m_image != null ){
			m_image.recycle();
			m_image = null;
			
		}

		if( m_image_2 != null ){
			m_image_2.recycle();
			m_image_2 = null;
			
		}

		((ViewGroup) getWindow().getDecorView()).removeAllViews();

	}

	/**
	 * Takes every touch that reaches the activity, so no touch is passed on to the default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		
		return true;
	} 

	/**
	 * Catches link clicks in the fresh result's page. URLs containing "menu" go to a menu screen,
	 * and URLs containing "kikite" switch to the other hand; any other URL gets the default
	 * handling. Because substring tests are used, a URL containing both words goes to the menu.
	 */
	public class client extends WebViewClient {
		
		client() {
		}
		
		// リンククリック時に使用
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
			if (url.contains("menu")) {

				if (Locale.JAPAN.equals(Locale.getDefault())) {
					Intent intent = new Intent(Result.this,
							SelectMenu.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Result.this,
							SelectMenuOne.class);
					startActivity(intent);

				}
				finish();
				return true;

			} else if (url.contains("kikite")) {

				// old hand data has to be retaken before switching hands
				if( m_app.m_current_menu_data.getShindanNo() == 28 ){						
					// Before switching in reading 28, the data of the hand to be shown next is
					// read. A version below 300 opens dialog 201 for the left data or 202 for the
					// right data and stops the switch. A parse error is only logged, and the
					// switch goes ahead.
					if( m_kikite != -1 ){
						if( m_kikite == 0 ){
							if( m_app.m_current_handtes_data.GetKikite() == 0 ){

								try {
									// m_kikite 0 with GetKikite 0 checks the right-hand data. The
									// four branches pair the right data with dialog 202 and the
									// left data with dialog 201.
									TesData tesou = TesData.LoadTesouTesDataFromJSON(m_app.m_current_handtes_data.getRightTesouJSON() );

									if( tesou.m_version < 300 ){
										showDialog(202);
										return true;
										
									}
								} catch (Exception e) {
									e.printStackTrace();
									
								}

							}
							else {
								
								try {
									TesData tesou = TesData.LoadTesouTesDataFromJSON(m_app.m_current_handtes_data.getLeftTesouJSON());

									if( tesou.m_version < 300 ){
										showDialog(201);
										return true;
										
									}
								} catch (Exception e) {
									e.printStackTrace();
									
								}
								
							}
							
						}
						else {
							
							if( m_app.m_current_handtes_data.GetKikite() == 0 ){

								try {
									TesData tesou = TesData.LoadTesouTesDataFromJSON(m_app.m_current_handtes_data.getLeftTesouJSON());

									if( tesou.m_version < 300 ){
										showDialog(201);
										return true;
										
									}
								} catch (Exception e) {
									e.printStackTrace();
									
								}

							}
							else {
								
								try {
									TesData tesou = TesData.LoadTesouTesDataFromJSON(m_app.m_current_handtes_data.getRightTesouJSON());

									if( tesou.m_version < 300 ){
										showDialog(202);
										return true;
										
									}
								} catch (Exception e) {
									e.printStackTrace();
									
								}
								
							}
							
						}
					}
				}

				// Opens DispTesou with mode 1 and the opposite kikite value. The "hand" extra
				// follows the data checked above: 1 for the left data and 2 for the right. For
				// example, m_kikite 0 with GetKikite 0 sends kikite 1 and hand 2.
				Intent intent = new Intent(Result.this, DispTesou.class);
				intent.putExtra("mode", 1);

				if (m_kikite != -1) {
					
					if (m_kikite == 0) {
						
						intent.putExtra("kikite", 1);

						if (m_app.m_current_handtes_data.GetKikite() == 0) {
							intent.putExtra("hand", 2);
							
						} else {
							intent.putExtra("hand", 1);
							
						}

					} else {
						
						intent.putExtra("kikite", 0);

						if (m_app.m_current_handtes_data.GetKikite() == 0) {
							intent.putExtra("hand", 1);
							
						} else {
							intent.putExtra("hand", 2);
							
						}
						
					}
					// With "last" 1, the next Result screen shows no switch button but still
					// saves, because only "last" 0 skips SaveTesouDat.
					intent.putExtra("last", 1);

				}
	
				// The hand path is passed on unchanged, so the next screen gets the same value
				// this one received.
				intent.putExtra("handpath", getIntent().getStringExtra("handpath"));

				
				startActivity(intent);

				finish();
				return true;

			}

			// Any other link falls back to the WebView's default handling.
			return super.shouldOverrideUrlLoading(view, url);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
		}

	}
	
}
