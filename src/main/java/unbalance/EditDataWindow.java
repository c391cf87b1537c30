/*
 * Builds a dialog panel that loads one saved record by file name and shows its stored image and an
 * editable name field. The record is written back when Save is called. Text typed into the field
 * is copied into the loaded record through the TextWatcher callbacks, so Save writes whatever
 * non-empty text the field last held. Callers find the two buttons by the ids 1 and 2 to attach
 * their handlers. The image bitmap belongs to this view and is recycled when the view leaves the
 * window.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

public class EditDataWindow extends AbsoluteLayout implements TextWatcher{
	EditText m_edit;
	/**
	 * Bitmap owned by this view: it is shown by the hand ImageView and recycled in
	 * onDetachedFromWindow, so it cannot be drawn after the panel is detached.
	 */
	Bitmap m_hand_bmp;
	/**
	 * Stays null if loading throws; every later use checks for null, so the panel still opens with
	 * no image and an empty field.
	 */
	TesData m_Data;

	public EditDataWindow(Context context,String filename) {
		super(context);
		Lib.Trace("EditDataWindow filename = " + filename);
		try {
			// A load failure is only printed and is not reported to the caller.
			m_Data = TesData.LoadTesouTesData(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AbsoluteLayout.LayoutParams background_lp = new AbsoluteLayout.LayoutParams(
				APPDATA.m_Display_Width,APPDATA.m_Display_Height,0,0);
		setLayoutParams(background_lp);

		// Every child's y position adds this scaled offset, so the whole panel shifts down
		// together.
		int offsety = Lib.GetScaleVal(10);
		ImageView background = new ImageView(context);
		background.setImageResource(R.drawable.window2_bg);
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		background_lp = new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(294), Lib.GetScaleVal(390),0,offsety);
		background.setLayoutParams(background_lp);
		addView(background);

		ImageView change_txt = new ImageView(context);
		change_txt.setImageResource(R.drawable.window2_sub_change);
		change_txt.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(294), Lib.GetScaleVal(37),0,offsety + Lib.GetScaleVal(16) ));
		addView(change_txt);


		ImageView silhouette_bg = new ImageView(context);
		silhouette_bg.setImageResource(R.drawable.window2_photo_bg);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(143), Lib.GetScaleVal(188),Lib.GetScaleVal(76),
				offsety + Lib.GetScaleVal(57));
		silhouette_bg.setLayoutParams(layoutParams);
		addView(silhouette_bg);

		ImageView hand = new ImageView(context);
		if( m_Data != null ){
			m_hand_bmp = m_Data.getImage(null);
		}
		// If no record was loaded, m_hand_bmp is null and the ImageView shows nothing.
		hand.setImageBitmap(m_hand_bmp);
		hand.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(135),Lib.GetScaleVal(180),
				Lib.GetScaleVal(79),offsety + Lib.GetScaleVal(60) ));
		addView(hand);

		m_edit = new EditText(context);
		layoutParams = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(200),Lib.GetScaleVal(44),
				Lib.GetScaleVal(29),offsety + Lib.GetScaleVal(255));
		m_edit.setLayoutParams( layoutParams );
		m_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		m_edit.setBackgroundColor(Color.WHITE);
		// Gray marks the name as loaded and not yet edited; onTextChanged turns it black on the
		// first change.
		m_edit.setTextColor(Color.GRAY);
		if( m_Data != null){
			m_edit.setText(m_Data.m_TesouName);
		}
		// The listener is added after setText, so filling in the loaded name does not fire
		// onTextChanged and the text stays gray.
		m_edit.addTextChangedListener(this);
		addView(m_edit);

		ImageButton btn = new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window2_change);
		btn.setFocusable(true);
		// EditTesouDat looks up this button and the close button by the ids 1 and 2, so these ids
		// must match that lookup.
		btn.setId(1);
		btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(169), Lib.GetScaleVal(47),Lib.GetScaleVal(63),offsety + Lib.GetScaleVal(308) ));
		addView(btn);

		btn = new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window_close);
		btn.setFocusable(true);
		btn.setId(2);
		btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Lib.GetScaleVal(50), Lib.GetScaleVal(50),Lib.GetScaleVal(252),offsety + Lib.GetScaleVal(-17) ));
		addView(btn);

		// Locale.equals compares language and country, so only a Japanese-language, Japan-country
		// default shows the suffix image; every other locale shows the edit icon at the same
		// height.
		if( Locale.JAPAN.equals(Locale.getDefault()) == true ){
			ImageView hand_an = new ImageView(context);
			hand_an.setImageResource(R.drawable.window2_text_san);
			hand_an.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Lib.GetScaleVal(35), Lib.GetScaleVal(17),0 + Lib.GetScaleVal(-16 + 250),offsety + Lib.GetScaleVal(286 - 16)));
			addView(hand_an);
		}else{
			ImageView hand_edit = new ImageView(context);
			hand_edit.setImageResource(R.drawable.list_icon_edit);
			hand_edit.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Lib.GetScaleVal(18), Lib.GetScaleVal(17),0 + Lib.GetScaleVal(-9 + 243),offsety + Lib.GetScaleVal(286 - 16)));
			addView(hand_edit);
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// On touch-down the parent is asked not to take over the gesture, and returning true
			// below consumes every event so touches do not reach views underneath.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		default:
			break;
		}
    	return true;
    }
    /**
     * Returns true even when no record was loaded or the write threw; failures are only printed.
     */
    public boolean Save(){
    	if( m_Data != null){
    		try {
				m_Data.SaveTesData();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return true;
	}
	@Override
	public void afterTextChanged(Editable s) {
		Lib.Trace("afterTextChanged");
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		Lib.Trace("beforeTextChanged");
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Lib.Trace("onTextChanged");
		String str = m_edit.getText().toString();
		// Empty text is ignored, so the stored name is the last non-empty text: deleting "abc" one
		// character at a time leaves "a" in the record.
		if( str.length() > 0 && m_Data != null ){
			m_Data.m_TesouName = str;
		}
		m_edit.setTextColor(Color.BLACK);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycling frees the pixel memory, and clearing the field keeps a later detach from
		// recycling the same bitmap twice.
		if( m_hand_bmp != null ){
			m_hand_bmp.recycle();
			m_hand_bmp = null;
		}
	}
}
