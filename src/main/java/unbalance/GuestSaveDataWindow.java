/*
 * Shows a finished palm image passed in by the caller together with a name field and a save
 * checkbox, laid out in the same scaled absolute coordinates as the other dialog windows. The name
 * starts as the guestname prompt. m_inputName follows the last non-empty text typed, and touching
 * the unchanged prompt clears it. The checkbox's selected state is flipped through two Handlers
 * that its click listener posts to, and Save reports success without doing anything else.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

public class
GuestSaveDataWindow extends AbsoluteLayout implements TextWatcher {

	EditText m_edit;
	Bitmap m_hand_bmp;
	/**
	 * Holds the last non-empty name; it starts as the guestname prompt text, so it is never empty.
	 */
	String m_inputName;

	/**
	 * コンストラクタ。
	 * @param context　コンテキスト。
	 * @param hand_bmp 手相画像。
	 */
	public GuestSaveDataWindow(Context context, Bitmap hand_bmp){
		super(context);
		this.setLayoutParams(new LayoutParams( APPDATA.m_Display_Width, APPDATA.m_Display_Height, 0, 0));
		int offset_y = Lib.GetScaleVal(10);

		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.window2_bg);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(294), Lib.GetScaleVal(390),0, offset_y));
		this.addView(iv);

		iv = new ImageView(context);
		iv.setImageResource(R.drawable.window2_sub_complete);
		iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(294), Lib.GetScaleVal(37), 0, offset_y + Lib.GetScaleVal(16)));
		this.addView(iv);

		iv = new ImageView(context);
		iv.setImageResource(R.drawable.window2_photo_bg);
		iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(143), Lib.GetScaleVal(188), Lib.GetScaleVal(76), offset_y + Lib.GetScaleVal(57)));
		this.addView(iv);
	
		iv = new ImageView(context);
		// The caller's bitmap is shown as is; this window keeps no reference to it and never
		// recycles it.
		iv.setImageBitmap(hand_bmp);
		iv.setLayoutParams(new LayoutParams(Lib.GetScaleVal(135), Lib.GetScaleVal(180), Lib.GetScaleVal(79), offset_y + Lib.GetScaleVal(60)));
		this.addView(iv);

		m_edit = new EditText(context);
        m_edit.setLayoutParams(new LayoutParams(Lib.GetScaleVal(200), Lib.GetScaleVal(44), Lib.GetScaleVal(29), offset_y + Lib.GetScaleVal(255)));
        m_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        m_edit.setBackgroundColor(Color.WHITE);
        m_edit.setTextColor(Color.GRAY);
        m_edit.setText(context.getText(R.string.guestname));
        m_inputName = m_edit.getText().toString();
        m_edit.addTextChangedListener(this);
        
	    m_edit.setOnTouchListener(
	    		new OnTouchListener(){
	    			public boolean onTouch(View v, MotionEvent event){
	    				// Clears the field only while it still exactly matches the guestname
	    				// prompt; returning false keeps normal EditText touch handling.
	    				if(m_edit.getText().toString().compareTo(context.getResources().getString(R.string.guestname))==0)
	    				{
	    					m_edit.setText("");
	    				}
	    				return false;
	    			}
	    	});

		this.addView(m_edit);

		ImageButton btn = new ImageButton(context);
		btn.setBackgroundResource(R.xml.btn_window2_result);
		btn.setFocusable(true);
		// Id 100 lets the hosting code find this result button.
		btn.setId(100);
		btn.setLayoutParams(new LayoutParams(Lib.GetScaleVal(169), Lib.GetScaleVal(47), Lib.GetScaleVal(63), offset_y + Lib.GetScaleVal(308)));
		this.addView(btn);
		
		checkbox = new ImageView(context);
		checkbox.setBackgroundResource(R.xml.window2_checktext_save);
		checkbox.setTag("checkbox");
		checkbox.setId(ID_CHECKBOX);
		checkbox.setSelected(false);
		// The x position is scaled 63 plus scaled 4, which puts the checkbox slightly right of the
		// result button's left edge at 63.
		checkbox.setLayoutParams(new LayoutParams(Lib.GetScaleVal(160), Lib.GetScaleVal(16),Lib.GetScaleVal(63) + Lib.GetScaleVal(4), offset_y + Lib.GetScaleVal(358)));
		this.addView(checkbox);
		
		checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The state is read before it changes: a selected box is cleared by uncheckHandler, and
            	// an unselected one is selected by checkHandler.
            	if(v.isSelected() == true)
            	{
            		uncheckHandler.sendEmptyMessage(0);
            	} 
            	else
            	{
            		checkHandler.sendEmptyMessage(0);
            	}
            }
        });

		// Only a ja_JP default locale gets the "san" image beside the field; all others get the
		// edit icon.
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
    // Returning true keeps touches on the dialog from reaching views beneath it.
    return true;
            }

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Lib.Trace("beforeTextChanged");
	}
	/**
	 * Empty text is ignored, so clearing the field keeps the previous name in m_inputName and
	 * leaves the colour unchanged.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Lib.Trace("onTextChanged");
		String inputName = m_edit.getText().toString();
		if(inputName.length() > 0) {
			m_edit.setTextColor(Color.BLACK);
			m_inputName = inputName;
		}
     }
	public void afterTextChanged(Editable s) {
		Lib.Trace("afterTextChanged");
	}
	
	ImageView checkbox;
	private static final int ID_CHECKBOX = 1000;
	// チェックボックスの選択を解除する
	private Handler uncheckHandler = new Handler() {
        public void handleMessage(Message msg) {
        	  checkbox.setSelected(false);
        }
	};
	
	// チェックボックスを選択状態にする
	private Handler checkHandler = new Handler() {
        public void handleMessage(Message msg) {
        	  checkbox.setSelected(true);
        }
	};
	
	
	/**
	 * Always returns true and stores nothing.
	 */
	public boolean Save(){
		return true;
	}
    

}
