/*
 * Edits one HandTesData record: the user's name and which hand photo is marked dominant. The
 * constructor either loads the record from a file or reuses the one already held in APPDATA, and
 * registers the loaded record there. It then lays out either a single right-hand preview or two
 * MyPhotoWindow panels, depending on GetKikite. Edits change the record in memory right away,
 * through onTextChanged and the dominant toggles. Nothing reaches storage until Save calls
 * ReSaveData. A tap on a toggle sets the value on the record, then posts a message so the Handler
 * resyncs the selected state of both panels' toggles.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;

import jp.co.daldaro.tesou.R;

public class HandDataWindow extends AbsoluteLayout implements TextWatcher {

	TesData m_tesData = null;
	HandTesData m_hand_data = null;
	EditText m_edit;
	
	APPDATA m_app = null;
	
	public HandDataWindow(final Context context, final String filename, APPDATA app) {
		super(context);

		Lib.LogI2("EditDataWindow filename = " + filename);

		m_app = app;
		
		// A non-null filename loads a fresh record and makes it the app-wide current one. A null
		// filename reuses whatever record APPDATA already holds, so the caller must have set it
		// beforehand.
		if(filename != null){
			m_hand_data = HandTesData.LoadData(filename);
			m_app.m_current_handtes_data = m_hand_data;
		}else{
			m_hand_data = m_app.m_current_handtes_data;
		}

		AbsoluteLayout.LayoutParams param;
		int x_100 = APPDATA.m_Display_Width;
		int y_100 = APPDATA.m_Display_Height;
		
		ImageView img;
		ImageButton btn;
		
		param = new AbsoluteLayout.LayoutParams( x_100, y_100, 0, 0);
		this.setLayoutParams(param);
		
		int y = Lib.GetScaleVal(10);

        img = new ImageView(context);
        img.setImageResource(R.drawable.window2_bg);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
		param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(294), Lib.GetScaleVal(390), 0, y);
		img.setLayoutParams(param);
		this.addView(img);
		
		// When GetKikite is -1, only the right-hand data is shown, as a static preview with no
		// toggles. Otherwise both hands get interactive panels.
		if(m_hand_data.GetKikite() == -1){
			img = new ImageView(context);
			img.setImageResource(R.drawable.window2_sub_change);
			param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(294), Lib.GetScaleVal(37), 0, y+ Lib.GetScaleVal(16));
			img.setLayoutParams(param);
			this.addView(img);
			
			img = new ImageView(context);
			img.setImageResource(R.drawable.window2_photo_bg);
			param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(143), Lib.GetScaleVal(188), 0+Lib.GetScaleVal(76), y+Lib.GetScaleVal(57) );
			img.setLayoutParams(param);
			this.addView(img);
			
			TesData tes = null;
			// A parse failure leaves tes null, so the preview frame is drawn without a photo
			// instead of aborting construction.
			try {
				tes = TesData.LoadTesouTesDataFromJSON(m_hand_data.getRightTesouJSON());
			} catch (Exception e) {
				e.printStackTrace();
				tes = null;
			}
			if(tes != null){
				img = new ImageView(context);
				img.setImageBitmap(tes.getImage(null));
				param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(135), Lib.GetScaleVal(180), 0+Lib.GetScaleVal(79), y+Lib.GetScaleVal(60) );
				img.setLayoutParams(param);
				this.addView(img);
			}
			
		}else{
			img = new ImageView(context);
			img.setImageResource(R.drawable.window2_sub_edit);
			param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(294), Lib.GetScaleVal(37), 0, y+ Lib.GetScaleVal(16));
			img.setLayoutParams(param);
			this.addView(img);

			// The left panel is built with isLeft 1 and the right with isLeft 0. These are the
			// same values that SetUserKikite stores and GetKikite is compared against.
			m_left_view = new MyPhotoWindow(context, 1);
			param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(114), Lib.GetScaleVal(179), 0+Lib.GetScaleVal(24), y+Lib.GetScaleVal(61) );
			m_left_view.setLayoutParams(param);
			this.addView(m_left_view);

			m_right_view = new MyPhotoWindow(context, 0);
			param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(114), Lib.GetScaleVal(179), 0+Lib.GetScaleVal(157), y+Lib.GetScaleVal(61) );
			m_right_view.setLayoutParams(param);
			this.addView(m_right_view);
		}

    	m_edit = new EditText(context);
    	param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(200), Lib.GetScaleVal(44), 0+Lib.GetScaleVal(29), y+Lib.GetScaleVal(255) );
    	m_edit.setLayoutParams(param);
    	// Text class input, single line, end ellipsis and horizontal scrolling together keep a
    	// long name on one line inside the 44-unit-high field.
    	m_edit.setInputType(InputType.TYPE_CLASS_TEXT);
    	m_edit.setSingleLine();
    	m_edit.setEllipsize(TextUtils.TruncateAt.END);
    	m_edit.setHorizontallyScrolling(true);
    	m_edit.setBackgroundColor(Color.WHITE);
    	m_edit.setTextColor(Color.GRAY);
    	Lib.LogI("m_hand_data = " + m_hand_data);
    	// The field starts in gray with the stored name. onTextChanged turns it black once the
    	// user types.
    	m_edit.setText(m_hand_data.GetUserName());
    	m_edit.addTextChangedListener(this);
    	m_edit.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String stext =  m_edit.getText().toString();

				// The record whose path equals filesDir plus m_mytesou_handdat_filename is matched
				// against the registname string; every other record is matched against guestname.
				// A field still showing that placeholder is cleared on touch so the user can type
				// straight away.
				if(m_hand_data.m_FileName.compareTo(context.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename) == 0){
					if(stext.compareTo(context.getResources().getString(R.string.registname)) == 0){
						m_edit.setText("");
					}
				}else{
					if(stext.compareTo(context.getResources().getString(R.string.guestname)) == 0){
						m_edit.setText("");
					}
				}
				// Returning false lets the EditText handle the touch as usual, for focus, cursor
				// and keyboard.
				return false;
			}
    	});
    	this.addView(m_edit);
    	
		btn =new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window2_change);
		btn.setFocusable(true);
		btn.setId(100);
		param= new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(169),Lib.GetScaleVal(47),  0+Lib.GetScaleVal(63), y+Lib.GetScaleVal(308) );
		btn.setLayoutParams(param);
		addView(btn);

		btn =new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window_close);
		btn.setFocusable(true);
		btn.setId(200);
		param= new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(50),Lib.GetScaleVal(50),  0+Lib.GetScaleVal(252),   y+Lib.GetScaleVal(-17) );
		btn.setLayoutParams(param);
		addView(btn);
		
		img = new ImageView(context);
		img.setImageResource(R.drawable.window2_text_san);
		param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(35), Lib.GetScaleVal(17), 0+Lib.GetScaleVal(234), y+Lib.GetScaleVal(270));
		img.setLayoutParams(param);
		this.addView(img);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return super.onInterceptTouchEvent(ev);
	}
	  
	@Override
	public boolean onTouchEvent( MotionEvent e){
		// ACTION_DOWN blocks parent interception, and returning true consumes all events, so the
		// overlay keeps the whole gesture.
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	/**
	 * Forwards to both photo panels, which exist only when the constructor took the two-panel
	 * branch.
	 */
	public void resume(Context context) {
		m_left_view.resume(context);
		m_right_view.resume(context);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		Lib.LogI2("afterTextChanged");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		Lib.LogI2("beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Lib.LogI2("onTextChanged");
		String stext =  m_edit.getText().toString();
		// Only non-empty text is copied into the record. Clearing the field, for example by the
		// placeholder clear above, leaves the previously stored name unchanged.
		if(stext.length() > 0) {
			m_hand_data.SetUserName(stext);
			m_edit.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Writes the in-memory record through ReSaveData. An IOException is only logged, so the caller
	 * cannot tell whether the save succeeded.
	 */
	public void Save() {
		if(m_hand_data != null) {
			try {
				m_hand_data.ReSaveData();
			}catch (IOException e) {
				Lib.LogI(e.toString());
			}
		}
	}

	/**
	 * One hand's panel: a frame, a side label, the hand photo (id 400 for right, 300 for left) and
	 * a dominant toggle (id 1). isLeft is 0 for right and 1 for left. The inner class reads
	 * m_hand_data and borrows the outer m_tesData as a scratch slot while decoding.
	 */
	class MyPhotoWindow extends AbsoluteLayout {
		ImageView m_handView = null;
		Bitmap m_hand_bmp = null;
		int m_isLeft;
		
		public void resume(Context context) {
			
		}
		
		
		public MyPhotoWindow(final Context context, int isLeft) {
			super(context);
			
			AbsoluteLayout.LayoutParams param;

			m_isLeft = isLeft;
			
			ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.window2_myphoto_bg);
			param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(114), Lib.GetScaleVal(179), 0+Lib.GetScaleVal(0), 0+Lib.GetScaleVal(0));
			view.setLayoutParams(param);
			this.addView(view);

			if(isLeft == 0){
				//右
				view = new ImageView(context);
				view.setImageResource(R.drawable.window2_myphoto_sub_right);
				param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(57), Lib.GetScaleVal(32), 0+Lib.GetScaleVal(0), 0+Lib.GetScaleVal(0));
				view.setLayoutParams(param);
				this.addView(view);
				// With no stored JSON for this hand, the else branch shows the empty_photo_r
				// placeholder instead.
				if(m_hand_data.m_right_tesou != null){
					try {
						m_tesData = TesData.LoadTesouTesDataFromJSON(m_hand_data.m_right_tesou);
					} catch (Exception e) {
						Lib.LogI(e.toString());
						m_tesData = null;
					}

					if(m_handView != null){
						m_handView.setBackgroundDrawable(null);
						m_handView.setImageBitmap(null);
					}
					
					m_handView = new ImageView(context);

					// Any previous bitmap is recycled before it is replaced, so each panel holds
					// at most one decoded photo.
					if(m_hand_bmp != null) m_hand_bmp.recycle();
					m_hand_bmp = null;

					if(m_tesData != null){
						// The bitmap from getImage is kept in m_hand_bmp. The TesData is released
						// and the shared m_tesData cleared immediately, so the left panel's later
						// use of the same field starts from null.
						m_hand_bmp = m_tesData.getImage(null);
						m_handView.setImageBitmap(m_hand_bmp);
						m_tesData.release();
						m_tesData = null;
					}else{
						m_handView.setImageResource(R.drawable.empty_photo_r);
					}
					
					m_handView.setId(400);
					// The photo sits 32 units down, below the 32-unit-high label row, and 4 units
					// in from the left.
					param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(105), Lib.GetScaleVal(140), 0+Lib.GetScaleVal(4), 0+Lib.GetScaleVal(32));
					m_handView.setLayoutParams(param);
					addView(m_handView);
				}else{
					if(m_handView != null){
						m_handView.setBackgroundDrawable(null);
						m_handView.setImageBitmap(null);
					}
					
					m_handView = new ImageView(context);
					m_handView.setImageResource(R.drawable.empty_photo_r);
					m_handView.setId(400);
					param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(105), Lib.GetScaleVal(140), 0+Lib.GetScaleVal(4), 0+Lib.GetScaleVal(32));
					m_handView.setLayoutParams(param);
					addView(m_handView);
				}
			}else{
				//左
				view = new ImageView(context);
				view.setImageResource(R.drawable.window2_myphoto_sub_left);
				param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(57), Lib.GetScaleVal(32), 0+Lib.GetScaleVal(0), 0+Lib.GetScaleVal(0));
				view.setLayoutParams(param);
				this.addView(view);

				if(m_hand_data.m_left_tesou != null){
					try {
						m_tesData = TesData.LoadTesouTesDataFromJSON(m_hand_data.m_left_tesou);
					} catch (Exception e) {
						Lib.LogI(e.toString());
						m_tesData = null;
					}
	
					if(m_handView != null){
						m_handView.setBackgroundDrawable(null);
						m_handView.setImageBitmap(null);
					}
					
					m_handView = new ImageView(context);

					if(m_hand_bmp != null) m_hand_bmp.recycle();
					m_hand_bmp = null;

					if(m_tesData != null){
						m_hand_bmp = m_tesData.getImage(null);
						m_handView.setImageBitmap(m_hand_bmp);
						m_tesData.release();
						m_tesData = null;
					}else{
						m_handView.setImageResource(R.drawable.empty_photo_l);
					}
					
					m_handView.setId(300);
					param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(105), Lib.GetScaleVal(140), 0+Lib.GetScaleVal(4), 0+Lib.GetScaleVal(32));
					m_handView.setLayoutParams(param);
					addView(m_handView);
				}else{
					if(m_handView != null){
						m_handView.setBackgroundDrawable(null);
						m_handView.setImageBitmap(null);
					}
					
					m_handView = new ImageView(context);
					m_handView.setImageResource(R.drawable.empty_photo_l);
					m_handView.setId(300);
					param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(105), Lib.GetScaleVal(140), 0+Lib.GetScaleVal(4), 0+Lib.GetScaleVal(32));
					m_handView.setLayoutParams(param);
					addView(m_handView);
				}
			}
			
			view = new ImageView(context);
			view.setBackgroundResource(R.xml.btn_window2_myphoto_dominant);
			view.setId(1);
			// The toggle shares the label row, in the right half at x 57, next to the 57-unit-wide
			// side label.
			param = new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(57), Lib.GetScaleVal(32), 0+Lib.GetScaleVal(57), 0+Lib.GetScaleVal(0));
			view.setLayoutParams(param);
			// A toggle starts selected only when this panel's isLeft matches the stored value.
			// With GetKikite 1, only the left toggle is selected.
			if(isLeft == m_hand_data.GetKikite()){
				view.setSelected(true);
			}else{
				view.setSelected(false);
			}
			addView(view);
			// A tap stores this panel's side as the dominant hand. The message then lets the
			// Handler update both toggles, because this panel has no reference to its sibling.
			view.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View self) {
					if(isLeft == 1){
						m_hand_data.SetUserKikite(1);
					}else{
						m_hand_data.SetUserKikite(0);
					}
					handler.sendMessage(new Message());
				}
			});
		}
		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			
			// On detach, the photo view is cleared before its bitmap is recycled, so it no longer
			// references the recycled bitmap.
			if(m_handView != null){
				m_handView.setBackgroundDrawable(null);
				m_handView.setImageBitmap(null);
				m_handView = null;
			}
			
			if(m_hand_bmp != null) m_hand_bmp.recycle();
		}
		
	}
	/**
	 * These panels are assigned only in the two-panel branch of the constructor. The Handler below
	 * reads both of them.
	 */
	MyPhotoWindow m_left_view;
	MyPhotoWindow m_right_view;
	
	//Handle from Message
	private Handler handler = new Handler() {
		// The Handler field is initialized before the constructor body runs, so it exists by the
		// time any toggle can be tapped. It is bound to the constructing thread's looper, so
		// handleMessage runs there.
		@Override
		public void handleMessage(Message msg){
			// With GetKikite 1 the left toggle is selected and the right one cleared. Any other
			// value selects the right toggle, which keeps exactly one of the two selected.
			if(m_hand_data.GetKikite() == 1){
				ImageView left = (ImageView) m_left_view.findViewById(1);
				ImageView right= (ImageView) m_right_view.findViewById(1);
				left.setSelected(true);
				right.setSelected(false);
			}else{
				ImageView left = (ImageView) m_left_view.findViewById(1);
				ImageView right= (ImageView) m_right_view.findViewById(1);
				left.setSelected(false);
				right.setSelected(true);
			}
		}
	};
	
}
