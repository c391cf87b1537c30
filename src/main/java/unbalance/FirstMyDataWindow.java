/*
 * Builds a fixed-layout dialog where the user registers left and right palm photos, a dominant
 * hand and a name, all kept in one HandTesData record loaded from the app's files directory. Each
 * MyPhotoWindow panel decodes its side's stored palm JSON through TesData into a bitmap, or shows
 * a placeholder when nothing loads. Tapping a panel's dominant-hand toggle writes that side into
 * the record and posts to handler, which then marks exactly one toggle selected. Typed names go
 * into the record too. Save writes the record back, and resume reloads both photos and can enable
 * the register button once both palms are stored.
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
import java.util.Locale;

import jp.co.daldaro.tesou.R;

/**
 * 左右の手相写真・利き手・名前の登録ダイアログ
 */
public class
FirstMyDataWindow extends AbsoluteLayout implements TextWatcher {

	EditText m_edit;
	MyPhotoWindow m_left_view;
	MyPhotoWindow m_right_view;
	/**
	 * Scratch holder shared by both panels while decoding a photo; each panel releases and nulls
	 * it straight after use, so it holds nothing between loads.
	 */
	TesData m_tesData = null;
	/**
	 * The one record read and changed by the panels, the toggle handler, the name listener and
	 * Save.
	 */
	HandTesData m_hand_data = null;
	/**
	 * コンストラクタ。
	 * @param context　コンテキスト。
	 * @param filename　ファイル名。
	 */
	public FirstMyDataWindow(Context context, String filename){
		super(context);
		Lib.Trace("EditDataWindow filename = " + filename);
		// The filename argument is only logged; the record always comes from the fixed handdat
		// file under the files directory.
		m_hand_data = HandTesData.LoadData(context.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename);
		this.setLayoutParams(new LayoutParams( APPDATA.m_Display_Width, APPDATA.m_Display_Height, 0, 0));
		// Every child's y position adds this scaled 10, shifting the whole dialog down as one
		// block.
		int offset_y = Lib.GetScaleVal(10);

		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.window2_bg);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(294), Lib.GetScaleVal(390),0, offset_y));
		this.addView(iv);

		iv = new ImageView(context);
		iv.setImageResource(R.drawable.window2_sub_first);
		iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(294), Lib.GetScaleVal(37), 0, offset_y + Lib.GetScaleVal(16)));
		this.addView(iv);

		// The int argument is the side code compared with GetKikite(): 1 for the left panel, 0 for
		// the right.
		m_left_view = new MyPhotoWindow(context, 1);
		m_left_view.setLayoutParams(new LayoutParams(Lib.GetScaleVal(114), Lib.GetScaleVal(179), Lib.GetScaleVal(24), offset_y + Lib.GetScaleVal(61)));
		this.addView(m_left_view);
		
		m_right_view = new MyPhotoWindow(context, 0);
		m_right_view.setLayoutParams(new LayoutParams(Lib.GetScaleVal(114), Lib.GetScaleVal(179), Lib.GetScaleVal(157), offset_y + Lib.GetScaleVal(61)));
		this.addView(m_right_view);

		m_edit = new EditText(context);
        m_edit.setLayoutParams(new LayoutParams(Lib.GetScaleVal(200), Lib.GetScaleVal(44), Lib.GetScaleVal(29), offset_y + Lib.GetScaleVal(255)));
        m_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        m_edit.setSingleLine();
        m_edit.setEllipsize(TextUtils.TruncateAt.END);
        m_edit.setHorizontallyScrolling(true);
        m_edit.setBackgroundColor(Color.WHITE);
        m_edit.setTextColor(Color.GRAY);
        m_edit.setText(m_hand_data.GetUserName());
        m_edit.addTextChangedListener(this);
        
        // Touching the field while it still shows the registname prompt clears it; returning false
        // lets the EditText still take focus and place the cursor.
        m_edit.setOnTouchListener(
                new OnTouchListener(){
                    public boolean onTouch(View v, MotionEvent event){
            	    if(m_edit.getText().toString().compareTo(context.getResources().getString(R.string.registname))==0)
            	    {
            	    	m_edit.setText("");
            	    }
            	    return false;
                 }
        });

		this.addView(m_edit);

		ImageButton btn = new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window2_regist);
		btn.setFocusable(true);
		// Ids 100 (register) and 200 (close) let the hosting code find these buttons; resume looks
		// up 100 to re-enable it.
		btn.setId(100);
		btn.setLayoutParams(new LayoutParams(Lib.GetScaleVal(169), Lib.GetScaleVal(47), Lib.GetScaleVal(63), offset_y + Lib.GetScaleVal(308)));
		// Registration stays disabled until both palm photos are saved; resume is what turns it
		// back on.
		if(m_hand_data.IsLeftRightTesouSave() == false){
			btn.setEnabled(false);
		}
		this.addView(btn);

		btn = new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window_close);
		btn.setFocusable(true);
		btn.setId(200);
		btn.setLayoutParams(new LayoutParams(Lib.GetScaleVal(50), Lib.GetScaleVal(50), Lib.GetScaleVal(252), offset_y +Lib.GetScaleVal(-17)));
		this.addView(btn);
		

		// With the smart-pass flag only the "san" label is shown; otherwise a re-edit hint is
		// added and the label depends on locale.
		if(APPDATA.m_bsmart_pass)
		{
			iv = new ImageView(context);
			iv.setImageResource(R.drawable.window2_text_san);
			iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(35), Lib.GetScaleVal(17), Lib.GetScaleVal(234), offset_y +  Lib.GetScaleVal(270)));
			this.addView(iv);
		}
		else
		{
			iv = new ImageView(context);
			iv.setImageResource(R.drawable.window2_text_reedit);
			iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(294), Lib.GetScaleVal(16), 0, offset_y + Lib.GetScaleVal(358)));
			this.addView(iv);

	 		// Locale.equals compares language, country and variant, so only a ja_JP default gets
	 		// the "san" image; every other locale gets the edit icon.
	 		if(Locale.JAPAN.equals(Locale.getDefault())){
				iv = new ImageView(context);
				iv.setImageResource(R.drawable.window2_text_san);
				iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(35), Lib.GetScaleVal(17), Lib.GetScaleVal(234), offset_y +  Lib.GetScaleVal(270)));
				this.addView(iv);

			}
			else{
				iv = new ImageView(context);
				iv.setImageResource(R.drawable.list_icon_edit);
				iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(18), Lib.GetScaleVal(17), Lib.GetScaleVal(234), offset_y +  Lib.GetScaleVal(270)));
				this.addView(iv);
			}
		}
	}
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
            {
    	return super.onInterceptTouchEvent(ev);
            }

            @Override
    public boolean onTouchEvent(MotionEvent event)
            {
            	if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // 親ビューのタッチイベントの傍受を中止する
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

    // Consuming every touch keeps taps on empty dialog space from reaching views beneath, and on
    // ACTION_DOWN the parent is told not to steal the gesture.
    return true;
            }

	/**
	 * Called when the screen returns, after photos may have been taken elsewhere; it only ever
	 * enables the register button, never disables it.
	 */
	public void resume(Context context){
		m_left_view.resume(context);
		m_right_view.resume(context);
		if(m_hand_data.IsLeftRightTesouSave() == true){
			ImageButton btn = (ImageButton)findViewById(100);
			if(btn != null){
				btn.setEnabled(true);
			}
		}
	}

	// 利き手の選択表示を左右で切り替える
	private Handler handler = new Handler() {
        // Runs on the looper of the thread that built the window. For example, GetKikite() 1
        // selects the left toggle and clears the right, so after any click exactly one side shows
        // as dominant.
        public void handleMessage(Message msg) {
        	
        	// A value of 1 means the left hand is dominant. ID_DOMINANT is the dominant-hand toggle in
        	// both panels, so each lookup is limited to its own panel.
        	if(m_hand_data.GetKikite() == 1)
        	{
				ImageView left = (ImageView)m_left_view.findViewById(ID_DOMINANT);
				ImageView right = (ImageView)m_right_view.findViewById(ID_DOMINANT);
				
				left.setSelected(true);
				right.setSelected(false);
        	}else{
        		ImageView left = (ImageView)m_left_view.findViewById(ID_DOMINANT);
				ImageView right = (ImageView)m_right_view.findViewById(ID_DOMINANT);
				
				left.setSelected(false);
				right.setSelected(true);
        	}
        }
	};

	/**
	 * One palm panel: a frame, a side caption, the palm image and a dominant-hand toggle; it owns
	 * the decoded bitmap and recycles it when replaced or detached.
	 */
	class MyPhotoWindow extends AbsoluteLayout {

		public MyPhotoWindow(Context context, int isLeft) {
			super(context);
			m_isLeft = isLeft;
	        ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.window2_myphoto_bg);
			iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(114), Lib.GetScaleVal(179), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
			this.addView(iv);
			if(isLeft == 0) {
				iv = new ImageView(context);
				iv.setImageResource(R.drawable.window2_myphoto_sub_right);
				iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(57), Lib.GetScaleVal(32), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
				this.addView(iv);
				try {
					// A parse failure is logged and treated the same as no photo, so the
					// placeholder is shown instead.
					m_tesData = TesData.LoadTesouTesDataFromJSON(m_hand_data.getRightTesouJSON());
				} catch (Exception e) {
					Lib.TRACE(e.toString());
					m_tesData = null;
				}
				if(m_handView != null) {
					m_handView.setBackgroundDrawable(null);
					m_handView.setImageBitmap(null); 
				}
				m_handView = new ImageView(context);
				if( m_hand_bmp != null ) m_hand_bmp.recycle();
				m_hand_bmp = null;
				// The decoded bitmap is kept in m_hand_bmp so it can be recycled later, while the
				// TesData is released as soon as the image is taken from it.
				if(m_tesData != null) {
					m_hand_bmp = m_tesData.getImage(null);
					m_handView.setImageBitmap(m_hand_bmp);
					m_tesData.release();
					m_tesData = null;
				} else {
					m_handView.setImageResource(R.drawable.empty_photo_r);
				}
				// The right image gets id 400 and the left id 300, so each image can be found
				// inside its own panel.
				m_handView.setId(400);
				m_handView.setLayoutParams(new LayoutParams(Lib.GetScaleVal(105), Lib.GetScaleVal(140), Lib.GetScaleVal(4), Lib.GetScaleVal(32)));
				this.addView(m_handView);
			} else {
				iv = new ImageView(context);
				iv.setImageResource(R.drawable.window2_myphoto_sub_left);
				iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(57), Lib.GetScaleVal(32), Lib.GetScaleVal(0) , Lib.GetScaleVal(0) ));
				this.addView(iv);
				try {
					m_tesData = TesData.LoadTesouTesDataFromJSON(m_hand_data.getLeftTesouJSON());
				} catch (Exception e) {
					Lib.TRACE(e.toString());
					m_tesData = null;
				}
				if(m_handView != null) {
					m_handView.setBackgroundDrawable(null);
					m_handView.setImageBitmap(null); 
				}
				m_handView = new ImageView(context);
				if( m_hand_bmp != null ) m_hand_bmp.recycle();
				m_hand_bmp = null;
				if(m_tesData != null) {
					m_hand_bmp = m_tesData.getImage(null);
					m_handView.setImageBitmap(m_hand_bmp);
					m_tesData.release();
					m_tesData = null;
				} else {
					m_handView.setImageResource(R.drawable.empty_photo_l);
				}
				m_handView.setId(300);
				m_handView.setLayoutParams(new LayoutParams(Lib.GetScaleVal(105), Lib.GetScaleVal(140), Lib.GetScaleVal(4), Lib.GetScaleVal(32)));
				this.addView(m_handView);
			}

			iv = new ImageView(context);
	 		iv.setBackgroundResource(R.xml.btn_window2_myphoto_dominant);
	 		iv.setId(ID_DOMINANT);
	        iv.setLayoutParams(new LayoutParams( Lib.GetScaleVal(57), Lib.GetScaleVal(32), Lib.GetScaleVal(57), Lib.GetScaleVal(0)));
	        
	        // The initial selection compares this panel's side code with the stored dominant hand:
	        // with GetKikite() 0, the right panel (0) starts selected and the left (1) does not.
	        if(isLeft == m_hand_data.GetKikite())
	        {
	        	iv.setSelected(true); 
	        }
	        else
	        {
	        	iv.setSelected(false); 
	        }

	        this.addView(iv);
	        
	        iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// A click always records this panel's side, even if it is already dominant,
					// and then posts to handler to redraw both toggles.
					if(isLeft == 1)
					{
						m_hand_data.SetUserKikite(1);
						
					}
					else
					{
						m_hand_data.SetUserKikite(0);
					}
			         handler.sendMessage(new Message());
				}
	    	});
	    }	

		
		/**
		 * Reloads this side's photo from the record. If loading fails, the current image and
		 * bitmap stay as they are.
		 */
		public void resume(Context context){
			if(m_isLeft == 0) {
				try {
					m_tesData = TesData.LoadTesouTesDataFromJSON(m_hand_data.getRightTesouJSON());
				} catch (Exception e) {
					Lib.TRACE(e.toString());
					m_tesData = null;
				}
				// The old bitmap is recycled only when a replacement was decoded, so a failed
				// reload never leaves the view pointing at a recycled bitmap.
				if( m_hand_bmp != null && m_tesData != null) m_hand_bmp.recycle();
				if(m_tesData != null) {
					m_hand_bmp = m_tesData.getImage(null);
					if(m_handView != null) {
						m_handView.setBackgroundDrawable(null);
						m_handView.setImageBitmap(null); 
					}
					m_handView.setImageBitmap(m_hand_bmp);

					m_tesData.release();
					m_tesData = null;
				} 
			} else {
				try {
					m_tesData = TesData.LoadTesouTesDataFromJSON(m_hand_data.getLeftTesouJSON());
				} catch (Exception e) {
					Lib.TRACE(e.toString());
					m_tesData = null;
				}
				if( m_hand_bmp != null && m_tesData != null) m_hand_bmp.recycle();
				if(m_tesData != null) {
					m_hand_bmp = m_tesData.getImage(null);
					if(m_handView != null) {
						m_handView.setBackgroundDrawable(null);
						m_handView.setImageBitmap(null); 
					}
					m_handView.setImageBitmap(m_hand_bmp);

					m_tesData.release();
					m_tesData = null;
				}
			}
		}

		@Override
		protected void onDetachedFromWindow() {
			// Clearing the view's drawables before recycling keeps the detached ImageView from
			// drawing the freed bitmap.
			super.onDetachedFromWindow();
			if(m_handView != null) {
				m_handView.setBackgroundDrawable(null);
				m_handView.setImageBitmap(null); 
				m_handView = null;
			}
			if( m_hand_bmp != null) m_hand_bmp.recycle();
		}

		ImageView m_handView = null;
		int m_isLeft;
		Bitmap m_hand_bmp = null;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Lib.Trace("beforeTextChanged");
	}
	/**
	 * Only non-empty text is stored. Typing "A" and then deleting it leaves "A" in the record, and
	 * the first real input turns the grey prompt colour to black.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Lib.Trace("onTextChanged");
		String inputName = m_edit.getText().toString();
		if(inputName.length() > 0) {
			m_hand_data.SetUserName(inputName);
			m_edit.setTextColor(Color.BLACK);
		}
     }
	public void afterTextChanged(Editable s) {
		Lib.Trace("afterTextChanged");
	}
	private static final int ID_DOMINANT = 1;

	/**
	 * Writes the edited record back; an IOException is only logged, so the caller gets no sign of
	 * failure.
	 */
	public void Save(){
		if(m_hand_data != null){
			try {
				m_hand_data.ReSaveData();
			} catch (IOException e) {
				Lib.LogI(e.toString());
			}
		}
	}

}
