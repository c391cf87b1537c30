/*
 * Drives the hand-registration tutorial as a chain of full-screen dialogs numbered 0 to 4. Each
 * dialog is built by create_tuto_dialog around a TutoWindow whose add_tutoN method adds that
 * step's views and buttons with fixed view ids. onCreate reads the intent extras, prepares the
 * shared HandTesData on the APPDATA application object, resets the static slot data, then opens
 * step 4, 3 or 0. Button listeners move between steps by dismissing, removing and showing dialogs,
 * write the name and kikite value into the shared HandTesData, and leave for TesouCamera, a menu
 * or Landing. The back key is routed by m_tuto_id, and MyPhotoWindow shows the stored left and
 * right photos on the last step.
 */
package unbalance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

public class Tutorial extends TesouActivity {
	/**
	 * Step number of the most recently constructed TutoWindow; the dialog key listener reads it to
	 * decide where the back key leads.
	 */
	int m_tuto_id = -1;
	Handler h = new Handler();
	/**
	 * The two animated hand buttons of step 1, assigned in add_tuto1.
	 */
	ImageButton m_btn_1 = null;
	ImageButton m_btn_2 = null;
	APPDATA m_app = null;
	/**
	 * Slot number from the intent extra "slotno", passed unchanged to TesouCamera and Landing.
	 */
	int m_slot_no = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Lib.LogI("Tutorial onCreate()");

		m_app = (APPDATA) getApplication();
		// Defaults are own mode, no edit and not last. The mode is copied into m_app.m_my_tesou,
		// which every later step and window reads.
		boolean my = getIntent().getBooleanExtra("mymode", true);
        boolean edit = getIntent().getBooleanExtra("next", false);
        boolean last = getIntent().getBooleanExtra("last", false);
    	m_slot_no = getIntent().getIntExtra("slotno", 0);
        m_app.m_my_tesou = my;

        // An existing HandTesData whose IsKikiteRegist() is true forces edit, so the tutorial
        // opens at step 3 unless "last" is also set.
        if (m_app.m_current_handtes_data != null){
        	if (m_app.m_current_handtes_data.IsKikiteRegist()){
	        	edit = true;
        	}
        }
        else{
        	// 新規登録の場合 新たにHandTesDataを生成しなおす
        	m_app.m_current_handtes_data = new HandTesData();
			// This default name is also the placeholder that the step-0 touch listener clears and
			// that SaveName falls back to.
			if (m_app.m_my_tesou){
				m_app.m_current_handtes_data.SetUserData( this.getResources().getString(R.string.registname), 0 );
			}
			else{
				m_app.m_current_handtes_data.SetUserData( this.getResources().getString(R.string.guestname), 0 );
			}
        }

        m_app.m_tutorial = true;

        // Every entry into the tutorial discards the static photo data and gives both slots fresh,
        // initialised SlotData objects, whatever they held before.
        APPDATA.m_PNGDATA_1 = null;
        APPDATA.m_SlotData[0] = new SlotData();
        APPDATA.m_SlotData[1] = new SlotData();
        APPDATA.m_SlotData[0].Init();
        APPDATA.m_SlotData[1].Init();

        this.setContentView(new bg_view(this));
        // Priority is last over edit over a fresh start; for example, last=true with edit=true
        // opens step 4.
        if ( last == true )	{
        	showDialog(4);
        }
        else if ( edit == true )	{
        	showDialog(3);
        }
        else	{
        	showDialog(0);
        }

 	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 100 is the help window opened by button 107. Every other id is a tutorial step passed
		// to create_tuto_dialog, which needs 0 to 4 because TutoWindow indexes its image arrays
		// with it.
		if ( id == 100 )	{
			// ここでヘルプダイアログを表示する
			final Dialog dialog = new Dialog( this );
			MsgWindow w = new MsgWindow( this, R.drawable.tips_1001, false );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN );

		    dialog.setContentView(w);

		    // The close button inside MsgWindow is looked up by id 200; if no such view exists,
		    // the dialog gets no close listener.
		    ImageButton b = (ImageButton)dialog.findViewById( 200 );
			if ( b != null )	{
				b.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						dialog.dismiss();
						// Removing the managed dialog makes the next showDialog(100) build a new
						// instance instead of reusing this one.
						Tutorial.this.removeDialog( 100 );
					}
				});
			}

			return dialog;
		}
		return create_tuto_dialog( id );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ViewGroup)this.getWindow().getDecorView()).removeAllViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Lib.LogI("Tutorial onResume()");
	}

	/**
	 * Looks up every button id from 100 to 107 in the new window. Each lookup returns null unless
	 * this step's TutoWindow added that id, so only the step's own buttons get listeners.
	 */
	public Dialog create_tuto_dialog(int tuto_id) {
		final Dialog dialog = new Dialog(this);

		final TutoWindow w = new TutoWindow(this,tuto_id);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    dialog.setContentView(w);
		dialog.setCanceledOnTouchOutside(false);

	    // Step 0 OK: the name is saved before the dialog goes, because SaveName reads the
	    // EditText.
	    ImageButton b = (ImageButton)dialog.findViewById( 100 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// 名前を登録して次へ進む
					w.SaveName();	// 名前が入力された時点でメモリに保存しておく
					dialog.dismiss();
					// Each transition dismisses and then removes the managed dialog, so returning
					// to a step later builds a fresh TutoWindow from the current data.
					removeDialog( 0 );
					showDialog( 1 );
				}
			});
		}
		// Buttons 101 and 102 store kikite value 1 for the left hand and 0 for the right.
		// add_tuto2 and add_tuto3 index their two-entry image arrays with this value, so it must
		// stay 0 or 1.
		b = (ImageButton)dialog.findViewById( 101 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// 左手ボタンが押された
					m_app.m_current_handtes_data.SetUserKikite( 1 );
					dialog.dismiss();
					removeDialog( 1 );
					showDialog( 2 );
				}
			});
		}
		b = (ImageButton)dialog.findViewById( 102 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// 右手ボタンが押された
					m_app.m_current_handtes_data.SetUserKikite( 0 );
					dialog.dismiss();
					removeDialog( 1 );
					showDialog( 2 );
				}
			});
		}
		// Redo returns from step 2 to step 1 without clearing the stored kikite value; the next
		// hand button overwrites it.
		b = (ImageButton)dialog.findViewById( 103 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// やり直しボタンが押された
					dialog.dismiss();
					removeDialog( 2 );
					showDialog( 1 );
				}
			});
		}
		// Step 2 photo: kikite 0 sets m_registmode 2 and kikite 1 sets 1, m_result is set false,
		// and TesouCamera starts with mode 1. finish() then closes the tutorial behind the camera
		// screen.
		b = (ImageButton)dialog.findViewById( 104 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// 写真を撮る
					if (m_app.m_current_handtes_data.GetKikite() == 0){
						((APPDATA)getApplication()).m_registmode = 2;
					}
					else{
						((APPDATA)getApplication()).m_registmode = 1;
					}
					((APPDATA)getApplication()).m_result = false;
			        Intent kakuninactivity = new Intent(Tutorial.this, TesouCamera.class);
					kakuninactivity.putExtra("mode",1);
					kakuninactivity.putExtra("slotno",m_slot_no);
			        startActivity(kakuninactivity);
					finish();
				}
			});
		}
		// Step 3 photo uses the opposite mapping (kikite 0 gives m_registmode 1) and sends no
		// "mode" extra. With kikite 0, steps 2 and 3 therefore request modes 2 then 1.
		b = (ImageButton)dialog.findViewById( 105 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// 写真を撮る
					if (m_app.m_current_handtes_data.GetKikite() == 0){
						((APPDATA)getApplication()).m_registmode = 1;
					}
					else{
						((APPDATA)getApplication()).m_registmode = 2;
					}
					((APPDATA)getApplication()).m_result = false;
			        Intent kakuninactivity = new Intent(Tutorial.this, TesouCamera.class);
					kakuninactivity.putExtra("slotno",m_slot_no);
			        startActivity(kakuninactivity);
					finish();
				}
			});
		}
		// Step 4 exit: own mode opens SelectMenu only when the default locale equals Locale.JAPAN
		// exactly (ja_JP), otherwise SelectMenuOne. Guest mode opens Landing with the current
		// data's file name and the slot number.
		b = (ImageButton)dialog.findViewById( 106 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
			        // スロット選択へ行く
					if ( m_app.m_my_tesou == true )	{
						if (Locale.JAPAN.equals(Locale.getDefault())) {
							Intent selactivity = new Intent(Tutorial.this, SelectMenu.class);
							startActivity(selactivity);
						}
						else {
							Intent selactivity = new Intent(Tutorial.this, SelectMenuOne.class);
							startActivity(selactivity);
						}
						finish();
					}
					else	{
						Intent selactivity = new Intent(Tutorial.this, Landing.class);
						selactivity.putExtra("path",m_app.m_current_handtes_data.m_FileName);
						selactivity.putExtra("slotno",m_slot_no);
						startActivity(selactivity);
						finish();
					}
				}
			});
		}

		// Help button 107 exists only in steps 2 and 3 under the Japan locale; the help dialog
		// opens on top without dismissing the step.
		b = (ImageButton)dialog.findViewById( 107 );
		if ( b != null )	{
			b.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// THE手とは
					showDialog( 100 );
				}
			});
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// Only the key-up of BACK is handled, so one press acts once. Steps 0 and 3 leave
				// the tutorial and steps 1 and 2 go back one step. Step 4 falls through to return
				// false, leaving the key to the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP){
					Lib.LogI2("onKey ");
					if ( m_tuto_id == 0 )	{
						if ( m_app.m_my_tesou == true )	{
							finish();
						}
						else	{
				        	// Guest mode hands Landing the same path and slot that the step-4 exit
				        	// does.
				        	Intent resultactivity = new Intent(Tutorial.this, Landing.class);
				        	resultactivity.putExtra("slotno",m_slot_no);
							resultactivity.putExtra("path",m_app.m_current_handtes_data.m_FileName);
				        	startActivity(resultactivity);
				        	finish();

						}
						return true;
					}
					if ( m_tuto_id == 1 )	{
						dialog.dismiss();
						removeDialog( 1 );
						showDialog( 0 );
						return true;
					}
					if ( m_tuto_id == 2 )	{
						dialog.dismiss();
						removeDialog( 2 );
						showDialog( 1 );
						return true;
					}
					if ( m_tuto_id == 3 )	{
						if ( m_app.m_my_tesou == true )	{
							finish();
						}
						else	{
				        	Intent resultactivity = new Intent(Tutorial.this, Landing.class);
				        	resultactivity.putExtra("slotno",m_slot_no);
							resultactivity.putExtra("path",m_app.m_current_handtes_data.m_FileName);
				        	startActivity(resultactivity);
				        	finish();
						}
						return true;
					}
				}
	            return false;
			}
	    });

		return dialog;
	}


	// メッセージ表示
	public class TutoWindow extends AbsoluteLayout implements TextWatcher	{
		/**
		 * Background images for steps 0 to 4, indexed by tuto_id. The guest set differs only for
		 * steps 0 to 2 and is used only under the exact Japan locale.
		 */
		int tuto_image[] = {	R.drawable.window_tuto_01,
								R.drawable.window_tuto_02,
								R.drawable.window_tuto_03,
								R.drawable.window_tuto_04,
								R.drawable.window_tuto_05
							};
		int tuto_image_guest[] = {	R.drawable.window_tuto_01_guest,
				R.drawable.window_tuto_02_guest,
				R.drawable.window_tuto_03_guest,
				R.drawable.window_tuto_04,
				R.drawable.window_tuto_05
			};
		/**
		 * Name field, created only by add_tuto0; onTextChanged and SaveName dereference it, so
		 * they apply to step 0 only.
		 */
		EditText m_edit = null;

		/**
		 * Stacks a fixed background, the step's image, then the step's own views, all placed at
		 * absolute coordinates on a 320 by 410 layout passed through Lib.GetScaleVal.
		 */
		public TutoWindow(Context context,int tuto_id){
			super(context);

			ImageView bg = new ImageView( context );
			bg.setImageResource( R.drawable.window_tuto_bg );
			bg.setScaleType( ImageView.ScaleType.FIT_XY);
			bg.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(410),  0,0 ));
			this.addView(bg);

			ImageView i = new ImageView( context );
			if (m_app.m_my_tesou){
				i.setImageResource( tuto_image[tuto_id] );
			}else {
                if (Locale.JAPAN.equals(Locale.getDefault())) {
                    i.setImageResource(tuto_image_guest[tuto_id]);
                }
                else {
                    i.setImageResource(tuto_image[tuto_id]);
                }

			}
			i.setScaleType( ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(410),  0,0 ));
			this.addView(i);

			// Recorded before the step views are added, so the dialog's key listener sees this
			// step.
			m_tuto_id = tuto_id;

			if ( tuto_id == 0 )	{
				add_tuto0( context, 0, 0 );
			}
			else if ( tuto_id == 1 )	{
				add_tuto1( context, 0, 0 );
			}
			else if ( tuto_id == 2 )	{
				add_tuto2( context, 0, 0 );
			}
			else if ( tuto_id == 3 )	{
				add_tuto3( context, 0, 0 );
			}
			else if ( tuto_id == 4 )	{
				add_tuto4( context, 0, 0 );
			}
		}

		/**
		 * The field starts with the stored name in gray. A touch that finds exactly the default
		 * name clears it, and returning false lets the EditText still take focus and place the
		 * cursor.
		 */
		public void add_tuto0( Context context, int x, int y )	{

	        m_edit = new EditText( context );
	        m_edit.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(200),Lib.GetScaleVal(44),  Lib.GetScaleVal(29)+x, Lib.GetScaleVal(140)+y ) );
	        m_edit.setInputType( InputType.TYPE_CLASS_TEXT );
	        m_edit.setSingleLine();
	        m_edit.setEllipsize(TextUtils.TruncateAt.END);
	        m_edit.setHorizontallyScrolling(true);
	        m_edit.setBackgroundColor( Color.WHITE );
	        m_edit.setTextColor( Color.GRAY );
	        m_edit.setText(((APPDATA)getApplication()).m_current_handtes_data.GetUserName() );
	        // Added after setText, so the prefilled name does not trigger onTextChanged.
	        m_edit.addTextChangedListener(this);
	    	m_edit.setOnTouchListener( new View.OnTouchListener() {
	             public boolean onTouch(View view, MotionEvent event) {
		    		 	String name = m_edit.getText().toString();
	 					if ( m_app.m_my_tesou == true )	{
	 				    	// The comparison is exact, so a name that only starts with the default
	 				    	// is kept. Clearing fires onTextChanged with length 0, which leaves
	 				    	// the gray colour.
	 				    	if ( name.compareTo( context.getResources().getString(R.string.registname) ) == 0 )	{
								m_edit.setText("");
	 				    	}
	 					}
	 					else {
	 				    	if ( name.compareTo( context.getResources().getString(R.string.guestname) ) == 0 )	{
								m_edit.setText("");
	 				    	}
	 					}
						return false;
	             }
	    	});

	        this.addView(m_edit);

	        // Under the exact ja_JP locale a suffix image follows the field; otherwise a narrower
	        // edit icon sits at the same spot.
	        if (Locale.JAPAN.equals(Locale.getDefault())) {
				ImageView sama = new ImageView(context);
				sama.setImageResource(R.drawable.window2_text_san);
				sama.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(35), Lib.GetScaleVal(17), Lib.GetScaleVal(234) + x, Lib.GetScaleVal(155) + y));
				this.addView(sama);
	        }
	        else   {
				ImageView sama = new ImageView(context);
				sama.setImageResource(R.drawable.list_icon_edit);
				sama.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(18), Lib.GetScaleVal(17), Lib.GetScaleVal(234) + x, Lib.GetScaleVal(155) + y));
				this.addView(sama);
	        }

	        // Id 100 ties this button to the save-and-continue listener in create_tuto_dialog.
	        ImageButton button = new ImageButton( context );
	        button.setBackgroundResource( R.xml.btn_tuto_nameok );
	        button.setFocusable( true );
	        button.setId( 100 );
	        button.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(169),Lib.GetScaleVal(47),  x+Lib.GetScaleVal(76),  y+Lib.GetScaleVal(263)) );
	        this.addView( button );
		}

		/**
		 * Guest mode under the Japan locale also shows the stored user name at the top.
		 */
		public void add_tuto1( Context context, int x, int y )	{
	    	if ( m_app.m_my_tesou == false )	{
		        if (Locale.JAPAN.equals(Locale.getDefault())) {
					TextView name = new TextView( context );
					name.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(100),Lib.GetScaleVal(24),  Lib.GetScaleVal(34),  Lib.GetScaleVal(72)) );
				    name.setEllipsize(TextUtils.TruncateAt.END);
				    name.setHorizontallyScrolling(true);
				    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				    name.setTextColor( Color.BLACK );
				    name.setGravity(Gravity.CENTER);
			    	name.setText( m_app.m_current_handtes_data.m_user_dat.getName() );
			    	this.addView( name );
		        }
	    	}

	    	m_btn_1 = new ImageButton( context );
	        m_btn_1.setBackgroundResource( R.anim.anim_lefthand );
	        m_btn_1.setFocusable( true );
	        m_btn_1.setId( 101 );
	        m_btn_1.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(106),Lib.GetScaleVal(114),  x+Lib.GetScaleVal(43),  y+Lib.GetScaleVal(206)) );
	        this.addView( m_btn_1 );

	        m_btn_2 = new ImageButton( context );
	        m_btn_2.setBackgroundResource( R.anim.anim_righthand );
	        m_btn_2.setFocusable( true );
	        m_btn_2.setId( 102 );
	        m_btn_2.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(106),Lib.GetScaleVal(114),  x+Lib.GetScaleVal(171),  y+Lib.GetScaleVal(206)) );
	        this.addView( m_btn_2 );

	    	// The cast requires both anim resources to be animation lists. Calling stop before
	    	// start restarts each animation from its first frame even if it was already running.
	    	AnimationDrawable ad = (AnimationDrawable)m_btn_1.getBackground();
	    	ad.stop();
	    	ad.start();
	    	ad = (AnimationDrawable)m_btn_2.getBackground();
	    	ad.stop();
	    	ad.start();
		}

		/**
		 * tes indexes two-entry arrays, so GetKikite must return 0 or 1. For 0 this shows the
		 * right-hand title and selection image; for 1, the left-hand ones.
		 */
		public void add_tuto2( Context context, int x, int y )	{
			int tes = m_app.m_current_handtes_data.GetKikite();

	        int title_tughtes_id[] = {	R.drawable.tuto_03_sub_righthand,
				                        R.drawable.tuto_03_sub_lefthand };

	        // Only the title image has guest variants; the selection image is shared by both
	        // modes.
	        if (!m_app.m_my_tesou) {
	            if (Locale.JAPAN.equals(Locale.getDefault())) {
	                title_tughtes_id[0] = R.drawable.tuto_03_sub_righthand_guest;
	                title_tughtes_id[1] = R.drawable.tuto_03_sub_lefthand_guest;
	            }
	        }

			ImageView tughand_tips = new ImageView( context );
			tughand_tips.setImageResource( title_tughtes_id[ tes ] );
			tughand_tips.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(37),  Lib.GetScaleVal(0)+x, Lib.GetScaleVal(65)+y ));
	        this.addView( tughand_tips );


	        int title_selz_id[] = {	R.drawable.tuto_selected_righthand,
									R.drawable.tuto_selected_lefthand };

			ImageView tughand = new ImageView( context );
			tughand.setImageResource( title_selz_id[ tes ] );
			tughand.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(106),Lib.GetScaleVal(114),  Lib.GetScaleVal(107)+x, Lib.GetScaleVal(127)+y ));
	        this.addView( tughand );

	        // Ids 103 and 104 link these buttons to the redo and first-photo listeners.
	        ImageButton prev = new ImageButton( context );
	        prev.setBackgroundResource( R.xml.btn_tuto_redo );
	        prev.setFocusable( true );
	        prev.setId( 103 );
	        prev.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(133),Lib.GetScaleVal(47),  Lib.GetScaleVal(5)+x,  Lib.GetScaleVal(306)+y) );
	        this.addView( prev );

	        ImageButton ok = new ImageButton( context );
	        ok.setBackgroundResource( R.xml.btn_tuto_takephoto );
	        ok.setFocusable( true );
	        ok.setId( 104 );
	        ok.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(169),Lib.GetScaleVal(47),  Lib.GetScaleVal(146)+x,  Lib.GetScaleVal(306)+y) );
	        this.addView( ok );

	    	if ( m_app.m_my_tesou == false )	{
		        if (Locale.JAPAN.equals(Locale.getDefault())) {
					TextView name = new TextView( context );
					name.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(100),Lib.GetScaleVal(24),  Lib.GetScaleVal(4),  Lib.GetScaleVal(72)) );
				    name.setEllipsize(TextUtils.TruncateAt.END);
				    name.setHorizontallyScrolling(true);
				    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				    name.setTextColor( Color.BLACK );
				    name.setGravity(Gravity.CENTER);
			    	name.setText(m_app.m_current_handtes_data.m_user_dat.getName());
			    	this.addView( name );
		        }
	    	}

	        if (Locale.JAPAN.equals(Locale.getDefault())) {
				// Tips button
				ImageButton contact = new ImageButton(context);
				contact.setBackgroundResource(R.xml.btn_hands_tips);
				contact.setFocusable(true);
				contact.setId(107);
				contact.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(127), Lib.GetScaleVal(27), Lib.GetScaleVal(189) + x, Lib.GetScaleVal(368) + y));
				this.addView(contact);
	        }
		}

		public void add_tuto3( Context context, int x, int y )	{

			int kak = m_app.m_current_handtes_data.GetKikite();
			// kak is the other hand: kikite 0 becomes 1 and shows the left-hand images, and kikite
			// 1 becomes 0 and shows the right-hand ones.
			if ( kak == 0 ) {
				kak = 1;
			}
			else	{
				kak = 0;	// 逆にする
			}

	        int title_tughtes_id[] = {	R.drawable.tuto_04_sub_righthand,
	                    				R.drawable.tuto_04_sub_lefthand };

			ImageView tughand_tips = new ImageView( context );
			tughand_tips.setImageResource( title_tughtes_id[ kak ] );
			tughand_tips.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(37),  Lib.GetScaleVal(0)+x, Lib.GetScaleVal(65)+y ));
	        this.addView( tughand_tips );

	        int title_selz_id[] = {	R.drawable.tuto_selected_righthand,
									R.drawable.tuto_selected_lefthand };

			ImageView tughand = new ImageView( context );
			tughand.setImageResource( title_selz_id[ kak ] );
			tughand.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(106),Lib.GetScaleVal(114),  Lib.GetScaleVal(107)+x, Lib.GetScaleVal(127)+y ));
	        this.addView( tughand );

	        // Id 105 links this to the second-photo listener, which sets the m_registmode opposite
	        // to step 2.
	        ImageButton ok = new ImageButton( context );
	        ok.setBackgroundResource( R.xml.btn_tuto_takephoto );
	        ok.setFocusable( true );
	        ok.setId( 105 );
	        ok.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(169),Lib.GetScaleVal(47),  Lib.GetScaleVal(76)+x,  Lib.GetScaleVal(306)+y) );
	        this.addView( ok );

	        if (Locale.JAPAN.equals(Locale.getDefault())) {
				// Tips button
				ImageButton contact = new ImageButton(context);
				contact.setBackgroundResource(R.xml.btn_hands_tips);
				contact.setFocusable(true);
				contact.setId(107);
				contact.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(127), Lib.GetScaleVal(27), Lib.GetScaleVal(189) + x, Lib.GetScaleVal(368) + y));
				this.addView(contact);
	        }
		}

		public void add_tuto4( Context context, int x, int y )	{
			// Argument 1 builds the left-hand photo on the left and 0 builds the right-hand photo
			// on the right; each loads its own image from the current HandTesData.
			MyPhotoWindow left = new MyPhotoWindow( context, 1 );
			left.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(114),Lib.GetScaleVal(179),  Lib.GetScaleVal(36)+x,  Lib.GetScaleVal(68)+y) );
			this.addView(left);

			MyPhotoWindow right = new MyPhotoWindow( context, 0 );
			right.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(114),Lib.GetScaleVal(179),  Lib.GetScaleVal(170)+x,  Lib.GetScaleVal(68)+y) );
			this.addView(right);

			TextView name = new TextView( context );
			name.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(202),Lib.GetScaleVal(34),  Lib.GetScaleVal(36)+x,  Lib.GetScaleVal(257)+y) );
		    name.setEllipsize(TextUtils.TruncateAt.END);
		    name.setHorizontallyScrolling(true);

		    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		    name.setTextColor( Color.BLACK );
		    name.setGravity(Gravity.CENTER);
	    	name.setText(((APPDATA)getApplication()).m_current_handtes_data.m_user_dat.getName() );
	    	this.addView( name );

			// Id 106 links this to the exit listener; only the background differs between own and
			// guest mode.
			ImageButton done = new ImageButton( context );	// Gomenuボタン
			if ( m_app.m_my_tesou )	{
				done.setBackgroundResource( R.xml.btn_tuto_gomenu );
			}
			else	{
				done.setBackgroundResource( R.xml.btn_window2_regist );
			}
			done.setFocusable( true );
			done.setId( 106 );
			done.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(169),Lib.GetScaleVal(47),  x+Lib.GetScaleVal(76),  y+Lib.GetScaleVal(347)) );
	        this.addView( done );
		}

		// *********************************** TextWatcher ****************************************
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Turns the text black once it is non-empty; nothing turns it back to gray when it is
		 * emptied again.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ( m_edit.getText().toString().length() > 0 )	{
				m_edit.setTextColor( Color.BLACK );
			}
		}

		public void afterTextChanged(Editable s) {
		}

		/**
		 * An empty field falls back to the default name, one's own or the guest's, so the stored
		 * name is never left empty.
		 */
		public void SaveName()	{
            // 名前をメモリに保存しておく
        	String name = m_edit.getText().toString();
        	// Runs only from the step-0 OK button. An entered name is stored as typed, without
        	// trimming, so a name of only spaces is kept.
        	if ( name.length() == 0 )	{
        		m_app.m_current_handtes_data.SetUserName( getResources().getString(m_app.m_my_tesou ? R.string.registname : R.string.guestname));
        	}
        	else	{
        		m_app.m_current_handtes_data.SetUserName(name);
        	}
		}
	};

	/**
	 * Shows one hand's stored photo with a hand label and, only for the hand matching the kikite
	 * value, a selected indicator. It holds the decoded bitmap and recycles it when detached.
	 */
	class MyPhotoWindow extends AbsoluteLayout {
		/**
		 * Used only during construction; released and set back to null as soon as the bitmap is
		 * taken.
		 */
		TesData m_tesData = null;
		ImageView m_base = null;
		ImageView m_hand = null;
		/**
		 * Bitmap from the stored data, kept so onDetachedFromWindow can recycle it; stays null
		 * when the placeholder is shown.
		 */
		Bitmap m_hand_bmp = null;

		public MyPhotoWindow( Context context, int isLeft )	{
			super(context);

			ImageView bg;

			bg = new ImageView( context );
			bg.setImageResource( R.drawable.window2_myphoto_bg );
			bg.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(114),Lib.GetScaleVal(179),  Lib.GetScaleVal(0) + 0,Lib.GetScaleVal(0) + 0 ));
			this.addView(bg);

			// isLeft 0 selects the right-hand label, data, placeholder and view id 400; any other
			// value selects the left-hand ones and id 300.
			if ( isLeft == 0 )	{	// 右手
				m_base = new ImageView( context );
				m_base.setImageResource( R.drawable.window2_myphoto_sub_right );
				m_base.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(57),Lib.GetScaleVal(32),  Lib.GetScaleVal(0) + 0,0 + Lib.GetScaleVal(0) ));
				this.addView(m_base);

				// Any exception while loading the stored JSON falls back to the empty-photo
				// placeholder instead of failing the step.
				try {
					m_tesData = TesData.LoadTesouTesDataFromJSON( m_app.m_current_handtes_data.getRightTesouJSON() );
				} catch (Exception e) {
					m_tesData = null;
				}

				m_hand = new ImageView( context );
				if (m_tesData != null) {
					// m_hand_bmp keeps the bitmap for recycling in onDetachedFromWindow; the
					// TesData itself is released and dropped at once.
					m_hand_bmp = m_tesData.getImage(null);
					m_hand.setImageBitmap(m_hand_bmp);
					m_tesData.release();
					m_tesData = null;
				}
				else{
					m_hand.setImageResource(R.drawable.empty_photo_r);
				}
				m_hand.setId(400);
				m_hand.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(105),Lib.GetScaleVal(140),  Lib.GetScaleVal(4) + 0,Lib.GetScaleVal(32) + 0 ));
				this.addView(m_hand);
			}
			else	{
				m_base = new ImageView( context );
				m_base.setImageResource( R.drawable.window2_myphoto_sub_left );
				m_base.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(57),Lib.GetScaleVal(32),  Lib.GetScaleVal(0) + 0,Lib.GetScaleVal(0) + 0 ));
				this.addView(m_base);

				try {
					m_tesData = TesData.LoadTesouTesDataFromJSON( m_app.m_current_handtes_data.getLeftTesouJSON() );
				} catch (Exception e) {
					m_tesData = null;
				}

				m_hand = new ImageView( context );
				if (m_tesData != null) {
					m_hand_bmp = m_tesData.getImage(null);
					m_hand.setImageBitmap(m_hand_bmp);
					m_tesData.release();
					m_tesData = null;
				}
				else{
					m_hand.setImageResource(R.drawable.empty_photo_l);
				}
				m_hand.setId(300);
				m_hand.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(105),Lib.GetScaleVal(140),  Lib.GetScaleVal(4) + 0,Lib.GetScaleVal(32) + 0 ));
				this.addView(m_hand);
			}

			ImageView hand = new ImageView( context );
			hand.setBackgroundResource( R.xml.btn_window2_myphoto_dominant );
			hand.setId( 1 );
			hand.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(57),Lib.GetScaleVal(32),  Lib.GetScaleVal(57) + 0,Lib.GetScaleVal(0) + 0 ));
			// Compares the constructor argument with the kikite value. With kikite 1, the left
			// window (isLeft 1) shows the selected indicator and the right window hides it with
			// GONE.
			int kikite = m_app.m_current_handtes_data.GetKikite();
			if ( isLeft == kikite )	{
				hand.setSelected( true );
			}
			else	{
				hand.setSelected( false );
				hand.setVisibility( View.GONE );
			}
			this.addView(hand);
		}

	    @Override
		protected void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        Lib.LogI("MyPhotoWindow onDetachedFromWindow");
	        // Both views drop their drawables before the bitmap is recycled, so no ImageView still
	        // holds a recycled bitmap; m_hand_bmp itself is not set back to null.
	        if ( m_hand != null )	{
	        	m_hand.setBackgroundDrawable( null );
	            m_hand.setImageBitmap( null );
	        }
	        if ( m_base != null )	{
	        	m_base.setBackgroundDrawable( null );
	        	m_base.setImageBitmap( null );
	        }
	        if ( m_hand_bmp != null )	{
	        	m_hand_bmp.recycle();
	        }
		}
	}
}
