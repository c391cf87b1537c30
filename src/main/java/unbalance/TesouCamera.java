/*
 * Runs a palm-photo camera screen. onCreate loads the saved light setting and checks the camera
 * permission. If the permission is missing it requests it and stops, and
 * onRequestPermissionsResult later builds the same scene through CreateScene. The scene places a
 * CameraView with an OverlayView stacked exactly over it, and a bottom bar with a help button and,
 * where supported, a light toggle. The overlay draws a left or right hand guide chosen from the
 * application's mode fields, and any touch on it asks the camera for a snapshot. The light
 * preference is stored under "camera_flash"; onPause turns the light off and onResume turns it
 * back on from lightflg.
 */
package unbalance;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

public class TesouCamera extends TesouActivity {
	
	/**
	 * Whether the light should be on. load() fills it from preferences, the bar button flips it,
	 * and onResume reads it to restore the light.
	 */
	boolean lightflg = true;
	
	/**
	 * Stays null while the permission request is pending, which is why onPause, onResume and
	 * onDestroy check it before use.
	 */
	CameraView m_Camera;
	OverlayView m_Overlay;
	/**
	 * Taken from the "slotno" extra (0 when absent) and forwarded to DispTesou or Landing.
	 */
	int m_slot_no = 0;
	ViewSwitcher m_view_switch;
	
	ImageButton m_btn;
	ImageButton m_btn2;
	
	/**
	 * Set in onCreate before load() so later callbacks, including the help dialog's dismiss
	 * listener, can read and write the shared application flags.
	 */
	APPDATA m_app = null;

	/**
	 * Created on the thread that builds the activity, so runnables posted by ShowToastText run
	 * there.
	 */
	Handler handler = new Handler();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the user frames their hand.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		m_app = (APPDATA)this.getApplication();
		// Runs before the scene is built so the light button's first icon matches the stored
		// setting.
		load();

		Intent intent = getIntent();
		m_slot_no = intent.getIntExtra("slotno",0);

		// バージョン確認
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// パーミッションの確認
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

				shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
				// 権限がないので許可ダイアログを表示する
				requestPermissions(new String[]{Manifest.permission.CAMERA},
						MY_PERMISSIONS_REQUEST_CAMERA);
				// Leaves the activity without a content view; the layout is only built if the
				// grant arrives in onRequestPermissionsResult.
				return;
			}
		}


		// layout_a is the root, layout holds the camera and overlay, and layout_bar is the 320x44
		// strip (in Lib.GetScaleVal units) that is later pinned to the bottom.
		AbsoluteLayout layout_a = new AbsoluteLayout(this);
		AbsoluteLayout layout_bar = new AbsoluteLayout(this);
		AbsoluteLayout layout = new AbsoluteLayout(this);
		AbsoluteLayout layout_b = new AbsoluteLayout(this);
		
		m_Camera = new CameraView(this);
		ImageView iv1 = new ImageView(this);
		iv1.setImageResource(R.drawable.bar);
		iv1.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
		layout_bar.addView(iv1);
		
		m_Overlay = new OverlayView(this);
		int w,h,x,y;
		w = m_Camera.layout_width;
		h = m_Camera.layout_height;
		// Centres the camera view; e.g. a 1080-wide display and a 960-wide view give x = 60.
		// Integer division drops an odd pixel, and a view wider than the display gives a negative
		// offset.
		x = (APPDATA.m_Display_Width - w)/2;
		y = (APPDATA.m_Display_Height - h)/2;
		Lib.LogI2("LAYOUT x = "+x+" y = "+y+" w = "+w+" h = "+h);
		layout.addView(m_Camera, new AbsoluteLayout.LayoutParams(w, h, x, y));
		// The overlay gets the same rectangle as the camera, so the m_Camera.layout_width and
		// layout_height values it uses in onDraw describe its own size.
		layout.addView(m_Overlay, new AbsoluteLayout.LayoutParams(w, h, x, y));
		
		// The toggle appears only when the camera reports flash support and the maker is not
		// SHARP; load() also forces lightflg to false on SHARP devices.
		if (m_Camera.m_bFlashSupport && !Build.MANUFACTURER.equals("SHARP")) {
			ImageButton btn_l = new ImageButton(this);
			// Both locale branches choose the same icon; only lightflg decides between the on and
			// off images.
			if (lightflg) {
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
				} else {
					btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
				}
			}
			else
			{
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
				} else {
					btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
				}
			}
			if (Locale.JAPAN.equals(Locale.getDefault())) 
			{	
				// Puts the 36-unit button at the right end, with x set to the display width minus
				// 44 scaled units, which leaves 8 units of margin. It sits 4 units from the top.
				btn_l.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(36), Lib.GetScaleVal(36), APPDATA.m_Display_Width - Lib.GetScaleVal(44), Lib.GetScaleVal(4)));
			}
			else
			{
				btn_l.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(36), Lib.GetScaleVal(36), APPDATA.m_Display_Width - Lib.GetScaleVal(44), Lib.GetScaleVal(4)));
			}
			layout_bar.addView(btn_l);
			// Each click flips lightflg and the icon whatever SetLight returns, but the new value
			// is written to preferences only when SetLight reports true.
			btn_l.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View v) {
					boolean ret = false;
					if (lightflg) {
						if (Locale.JAPAN.equals(Locale.getDefault())) {
							btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
						} else {
							btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
						}
						ret = m_Camera.SetLight(false);
						lightflg = false;
					} else {
						if (Locale.JAPAN.equals(Locale.getDefault())) {
							btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
						} else {
							btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
						}
						ret = m_Camera.SetLight(true);
						lightflg = true;
					}
					if (ret) {
						save();
					}
				}
			});
		}

		// Help button at the bar's left edge, 8 units in, opening managed dialog 0.
		ImageButton btn_howto = new ImageButton(this);
		btn_howto.setBackgroundResource(R.xml.bar_btn_howto);
		btn_howto.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(36), Lib.GetScaleVal(36), Lib.GetScaleVal(8), Lib.GetScaleVal(4)));
		btn_howto.setOnClickListener(new ImageButton.OnClickListener(){
			public void onClick(View v){
				showDialog(0);
			}
		});
		layout_bar.addView(btn_howto);
		layout_a.addView(layout);
		// Places the bar at the bottom: y is the display height minus 44 scaled units.
		layout_a.addView(layout_bar, new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), APPDATA.m_Display_Height - Lib.GetScaleVal(44)));

		// Picks the guide. When m_registmode is 1 it uses change(0), the left guide, and any other
		// non-zero value uses the right guide. When m_registmode is 0, m_snapmode 0 gives the
		// right guide and any other value gives the left.
		if(((APPDATA)getApplication()).m_registmode != 0) {
			if(((APPDATA)getApplication()).m_registmode == 1) {
				m_Overlay.change(0);
			}else{
				m_Overlay.change(1);
			}
		}else{
			if(((APPDATA)getApplication()).m_snapmode == 0) {
				m_Overlay.change(1);
			}else{
				m_Overlay.change(0);
			}
		}
		
	
		
		setContentView(layout_a);
		// The help dialog opens automatically until it is first dismissed, which clears
		// m_bShowSnapHelp.
		if(m_app.m_bShowSnapHelp) {
			showDialog(0);
		}		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the camera view's thread, which otherwise waits for a snapshot forever.
		if (m_Camera != null) {
			m_Camera.m_thread.interrupt();
		}
	}
	/**
	 * Back returns false without calling super when the launching intent carried a "last" extra.
	 * Menu always returns false without calling super. Every other key, and back without "last",
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Lib.Trace("TesouCamera onKeyDown "+keyCode );
	
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
			{
				Intent intent = getIntent();
				int last = intent.getIntExtra("last",-1);
				
				if( last != -1 )
				{
					return false;
				}
				break;
			}
			case KeyEvent.KEYCODE_MENU:
			{
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Starts DispTesou in mode 0 with the slot number and the incoming "last" extra (-1 when
	 * absent). It then finishes this screen so that back from DispTesou does not return to the
	 * camera.
	 */
	public void NextDispTesou(byte[] t)
	{
		Intent intent = new Intent( this, DispTesou.class );
		intent.putExtra( "mode", 0 );
		intent.putExtra( "slotno", m_slot_no );
		Intent intentLast = getIntent();
		intent.putExtra( "last",intentLast.getIntExtra("last",-1) );
		startActivity( intent );

		finish();
	}

	/**
	 * Only the hardware light is switched off; lightflg is kept so onResume can restore it.
	 */
	protected void onPause() {
		super.onPause();
		if (m_Camera != null) {
			m_Camera.SetLight(false);
		}
	}

	protected void onResume() {
		super.onResume();
		if (m_Camera != null) {
			if (lightflg) {
				m_Camera.SetLight(true);
			}
		}
	}

	/**
	 * Defaults to on when nothing is stored. On SHARP devices the value is forced off and written
	 * back, matching the hidden toggle.
	 */
	public void load() {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(this);
		lightflg = SP.getBoolean("camera_flash", true);
		if (Build.MANUFACTURER.equals("SHARP")) {
			lightflg = false;
			SP.edit().putBoolean("camera_flash", lightflg).commit();
		}
	}

	public void save() {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(this);
		// commit() writes synchronously, so the value is stored before the click handler returns.
		SP.edit().putBoolean("camera_flash", lightflg).commit();
	}
	
	/**
	 * Calls super first, then chooses the next screen. Without m_my_tesou it goes to Landing with
	 * the slot. In tutorial mode it only finishes. Otherwise a non-zero m_registmode opens
	 * SelectMenuOne with "dialog2" set, and zero opens SelectTesou.
	 */
	public void onBackPressed() {
		
		super.onBackPressed();
		
		if(!m_app.m_my_tesou) {	
			
			Intent intent = new Intent(this, Landing.class);
			intent.putExtra("slotno", 	m_slot_no);
			startActivity(intent);
			finish();
			return;
		} 
				
		if(((APPDATA)getApplication()).m_tutorial) {
			finish();
		}else {
			Lib.Trace("TesouCamera onBackPressed");
			
			Lib.TRACE("((APPDATA)getApplication()).m_registmode = "+((APPDATA)getApplication()).m_registmode);
			
			if(((APPDATA)getApplication()).m_registmode != 0) {
				Intent intent= new Intent(this, SelectMenuOne.class);
				intent.putExtra("dialog2",true);
				startActivity(intent);
				finish();
			}else{
				startActivity( new Intent(this, SelectTesou.class) );
				finish();
			}
		}
	}

	
	/**
	 * Builds the help dialog for id 0 through the managed-dialog API, so showDialog(0) from either
	 * the bar button or startup reuses one instance. Any other id is left to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	
		if (id == 0) {
			dialog = new Dialog(this);
			// The close button is looked up by view id 200 inside this MsgWindow.
			MsgWindow lay = new MsgWindow(this, R.drawable.shot_9001,true, false);
			
			// タイトル非表示
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 背景を透明にする
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			dialog.setContentView(lay);
			// Touches outside the panel do not close it; the id-200 button calls dismiss.
			dialog.setCanceledOnTouchOutside(false);
			final Dialog dlog = dialog;
			
			((ImageButton) dialog.findViewById(200)).setOnClickListener(new ImageButton.OnClickListener(){
						
				public void onClick(View v){
					dlog.dismiss();
				}
			});

			//dismissリスナー登録
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Lib.LogI("閉じる");
					m_app.m_bShowSnapHelp = false;
				}
			});
					
		} else {
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	/**
	 * Builds the same views as onCreate, including the mode-based guide choice and the automatic
	 * help dialog. It is used after the camera permission is granted.
	 */
	private void CreateScene() {
		AbsoluteLayout layout_a = new AbsoluteLayout(this);
		AbsoluteLayout layout_bar = new AbsoluteLayout(this);
		AbsoluteLayout layout = new AbsoluteLayout(this);
		AbsoluteLayout layout_b = new AbsoluteLayout(this);

		m_Camera = new CameraView(this);
		ImageView iv1 = new ImageView(this);
		iv1.setImageResource(R.drawable.bar);
		iv1.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
		layout_bar.addView(iv1);

		m_Overlay = new OverlayView(this);
		int w,h,x,y;
		w = m_Camera.layout_width;
		h = m_Camera.layout_height;
		x = (APPDATA.m_Display_Width - w)/2;
		y = (APPDATA.m_Display_Height - h)/2;
		Lib.LogI2("LAYOUT x = "+x+" y = "+y+" w = "+w+" h = "+h);
		layout.addView(m_Camera, new AbsoluteLayout.LayoutParams(w, h, x, y));
		layout.addView(m_Overlay, new AbsoluteLayout.LayoutParams(w, h, x, y));

		if (m_Camera.m_bFlashSupport && !Build.MANUFACTURER.equals("SHARP")) {
			ImageButton btn_l = new ImageButton(this);
			if (lightflg) {
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
				} else {
					btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
				}
			}
			else
			{
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
				} else {
					btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
				}
			}
			if (Locale.JAPAN.equals(Locale.getDefault()))
			{
				btn_l.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(36), Lib.GetScaleVal(36), APPDATA.m_Display_Width - Lib.GetScaleVal(44), Lib.GetScaleVal(4)));
			}
			else
			{
				btn_l.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(36), Lib.GetScaleVal(36), APPDATA.m_Display_Width - Lib.GetScaleVal(44), Lib.GetScaleVal(4)));
			}
			layout_bar.addView(btn_l);
			btn_l.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View v) {
					boolean ret = false;
					if (lightflg) {
						if (Locale.JAPAN.equals(Locale.getDefault())) {
							btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
						} else {
							btn_l.setBackgroundResource(R.xml.bar_btn_lightoff);
						}
						ret = m_Camera.SetLight(false);
						lightflg = false;
					} else {
						if (Locale.JAPAN.equals(Locale.getDefault())) {
							btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
						} else {
							btn_l.setBackgroundResource(R.xml.bar_btn_lighton);
						}
						ret = m_Camera.SetLight(true);
						lightflg = true;
					}
					if (ret) {
						save();
					}
				}
			});
		}

		ImageButton btn_howto = new ImageButton(this);
		btn_howto.setBackgroundResource(R.xml.bar_btn_howto);
		btn_howto.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(36), Lib.GetScaleVal(36), Lib.GetScaleVal(8), Lib.GetScaleVal(4)));
		btn_howto.setOnClickListener(new ImageButton.OnClickListener(){
			public void onClick(View v){
				showDialog(0);
			}
		});
		layout_bar.addView(btn_howto);
		layout_a.addView(layout);
		layout_a.addView(layout_bar, new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(44), Lib.GetScaleVal(0), APPDATA.m_Display_Height - Lib.GetScaleVal(44)));

		if(((APPDATA)getApplication()).m_registmode != 0) {
			if(((APPDATA)getApplication()).m_registmode == 1) {
				m_Overlay.change(0);
			}else{
				m_Overlay.change(1);
			}
		}else{
			if(((APPDATA)getApplication()).m_snapmode == 0) {
				m_Overlay.change(1);
			}else{
				m_Overlay.change(0);
			}
		}



		setContentView(layout_a);
		if(m_app.m_bShowSnapHelp) {
			showDialog(0);
		}
	}

	/**
	 * The request code of the camera permission request.
	 */
	static final int MY_PERMISSIONS_REQUEST_CAMERA = 10000;

	/**
	 * When the permission is refused it shows a toast. If the system would still show a rationale,
	 * it leaves like onBackPressed does, but it skips the m_my_tesou check and goes to SelectMenu
	 * when m_registmode is non-zero. When no rationale would be shown, it opens the app's system
	 * settings and finishes. Other request codes do nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// Only the first result is read, which matches the single-permission request made
				// in onCreate. A cancelled request gives no result and counts as refused.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CreateScene();
				} else {
					// 拒否された時の対応を記述

					String text = "カメラ起動の権限が付与されていません。\n手相の撮影には、カメラの起動を許可してください。";
					ShowToastText(text);

					// 「今後は確認しない」がチェックされていない場合
					if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						if (((APPDATA) getApplication()).m_tutorial) {
							finish();
						} else {
							Lib.Trace("TesouCamera onBackPressed");

							Lib.Trace("((APPDATA)getApplication()).m_registmode = " + ((APPDATA) getApplication()).m_registmode);

							if (((APPDATA) getApplication()).m_registmode != 0) {

								Intent intent = new Intent(this, SelectMenu.class);
								intent.putExtra("dialog2", true);
								startActivity(intent);
								finish();
							} else {
								startActivity(new Intent(this, SelectTesou.class));
								finish();
							}
						}
					} else {
						// 「今後は確認しない」にチェックを入れた場合
						openSettings();
						finish();
					}
					return;
				}
			}
		}
	}

	/**
	 * 設定エリアを開く
	 */
	private void openSettings() {
		// Opens the system app-details screen for this package through a "package:" URI, where the
		// user can grant the camera permission by hand.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Posts to handler so it can be called from any thread; the toast is created and shown on the
	 * handler's thread.
	 */
	public void ShowToastText(String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(TesouCamera.this, text, Toast.LENGTH_LONG);
				if (toast != null) {
					toast.show();
				}
			}
		});
	}


	/**
	 * Transparent layer over the camera preview that draws the hand guide and a touch hint, and
	 * turns any touch into a snapshot request.
	 */
	class OverlayView extends View {

		private Bitmap left;
		private Bitmap right;
		private Bitmap text_tejun;
		private Bitmap text_touch;

		/**
		 * False draws the left bitmap and true draws the right one; it is set only through
		 * change().
		 */
		private boolean m_bTe;

		public OverlayView(Context context) {
			super(context);
			left = BitmapFactory.decodeResource(context.getResources(), R.drawable.hand_line);
			right = BitmapFactory.decodeResource(context.getResources(), R.drawable.hand_line_r);
			text_tejun = null;
			text_touch = BitmapFactory.decodeResource(context.getResources(), R.drawable.txt_touch);
			setFocusable(true);			
		}

		@Override protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(android.graphics.Color.TRANSPARENT);

			Lib.LogI2("canvas w = "+canvas.getWidth());
			Lib.LogI2("canvas h = "+canvas.getHeight());
			Lib.LogI2("canvas d = "+canvas.getDensity());

			Lib.LogI2("layout w = "+m_Camera.getLayoutParams().width);
			Lib.LogI2("layout h = "+m_Camera.getLayoutParams().height);
			Lib.LogI2("layout w = "+this.getLayoutParams().width);
			Lib.LogI2("layout h = "+this.getLayoutParams().height);
			
			// Fits the guide inside the camera area using the smaller scale, then centres it. E.g.
			// a 720x960 view and a 360x600 bitmap give scale_w 2.0 and scale_h 1.6. Using 1.6
			// gives 576x960 at x = 72, y = 0.
			if(m_bTe) {
				float scale_w = (float)m_Camera.layout_width/ right.getWidth();
				float scale_h = (float)m_Camera.layout_height/ right.getHeight();
				int x,y,w = 0,h = 0;
				Rect rect,dest;
				if(scale_w < scale_h){
					w = (int)(right.getWidth() * scale_w);
					h = (int)(right.getHeight() * scale_w);
					x = (m_Camera.layout_width - w)/2;
					y = (m_Camera.layout_height - h)/2;
				}else{
					w = (int)(right.getWidth() * scale_h);
					h = (int)(right.getHeight() * scale_h);
					x = (m_Camera.layout_width - w)/2;
					y = (m_Camera.layout_height - h)/2;
									
				}
				rect = new Rect(0,0, right.getWidth(), right.getHeight());
				dest = new Rect(x, y, x + w, y + h);
												
				canvas.drawBitmap(right, rect , dest, null);
								
			}else{
				float scale_w = (float)m_Camera.layout_width/ left.getWidth();
				float scale_h = (float)m_Camera.layout_height/ left.getHeight();
				int x,y,w = 0,h = 0;
				Rect rect,dest;
			
				
				if(scale_w < scale_h) {
					w = (int)(left.getWidth() * scale_w);
					h = (int)(left.getHeight() * scale_w);
					x = (m_Camera.layout_width - w)/2;
					y = (m_Camera.layout_height - h)/2;
								
				}else{
					w = (int)(left.getWidth() * scale_h);
					h = (int)(left.getHeight() * scale_h);
					x = (m_Camera.layout_width - w)/2;
					y = (m_Camera.layout_height - h)/2;
				}
				rect = new Rect(0,0, left.getWidth(), left.getHeight());
				dest = new Rect(x, y, x + w, y + h);
			
				canvas.drawBitmap(left,rect,dest,null);
			}
			
			// Uses the larger ratio, which covers the area, and always measures the left bitmap
			// whatever m_bTe is. With the example above this gives 2.0.
			float scale_tmp1 = (float)m_Camera.layout_width / (float)left.getWidth();
			float scale_tmp2 = (float)m_Camera.layout_height / (float)left.getHeight();
			float scale_tmp = (scale_tmp1>scale_tmp2)?scale_tmp1:scale_tmp2;
			Lib.LogI2("SCALE "+scale_tmp);
			
			Rect src_text = new Rect(0,0, text_touch.getWidth(), text_touch.getHeight());	
			// Anchors the hint at the bottom-right corner, sized to half the bitmap times
			// scale_tmp. E.g. a 200x80 bitmap at scale 2.0 in a 720x960 view gives half sizes 100
			// and 40, scaled to 200x80, so the rectangle runs from (520,880) to (720,960).
			Rect dest_text = new Rect((m_Camera.layout_width - getCameraViewScale(scale_tmp, text_touch.getWidth()/2)), 
                               			(m_Camera.layout_height - getCameraViewScale(scale_tmp, text_touch.getHeight()/2)), 
                               			(m_Camera.layout_width - getCameraViewScale(scale_tmp, text_touch.getWidth()/2)) + getCameraViewScale(scale_tmp, text_touch.getWidth()/2), 
                               			(m_Camera.layout_height - getCameraViewScale(scale_tmp, text_touch.getHeight()/2)) + getCameraViewScale(scale_tmp, text_touch.getHeight()/2));
			Lib.LogI2("dest.x "+dest_text.left);
			Lib.LogI2("dest.y "+dest_text.top);
			canvas.drawBitmap(text_touch,src_text,dest_text,null);
		}
		
		/**
		 * Rounds up so a scaled size never loses a partial pixel; e.g. 1.6 * 101 = 161.6 becomes
		 * 162.
		 */
		public int getCameraViewScale(float draw_scale,int a){
			int ret = 0;
			ret = (int)Math.ceil(draw_scale * a);
			return ret;
		}
		
		/**
		 * Every MotionEvent delivered here, including down, move and up, calls SnapShot. Returning
		 * true keeps the gesture's later events coming to this view.
		 */
		@Override public boolean onTouchEvent(MotionEvent event) {
			if (m_Camera != null)
				m_Camera.SnapShot();
			return true;
		}
		
		/**
		 * 0 selects the left guide and any other value selects the right. invalidate() schedules
		 * onDraw so the new guide appears.
		 */
		public void change(int a) {
			switch(a) {
			case 0:
				m_bTe = false;
				break;
			default:
				m_bTe = true;
				break;
			}
			invalidate();
		}
	}
}
