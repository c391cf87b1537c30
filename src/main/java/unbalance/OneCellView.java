/*
 * Builds one 320 by 105 list cell from child views inside an inner AbsoluteLayout, m_layout, which
 * the constructor creates and adds as the cell's only direct child. SetData fills it for the list
 * screen and SetDataLanding for the landing screen. Both pick a background, then lay out either
 * one hand image or a left and right pair, depending on whether GetKikite() is -1, followed by a
 * name icon and a title. Each child is tagged so layout_findViewWithTag can reach it later. Both
 * fill methods only append to m_layout and release() removes every child, so filling a cell twice
 * without release() stacks a second set of children on the first.
 */
package unbalance;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.daldaro.tesou.R;

class OneCellView extends AbsoluteLayout {
	/**
	 * Decode options handed to TesData.getImage in SetData. When BitmapFactory decodes with an
	 * inSampleSize of 8 it keeps one eighth of each side, so an 800 by 1200 photo becomes 100 by
	 * 150. SetDataLanding passes null instead.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
    
	/**
	 * Holds every view the fill methods add; it is public, so callers can reach its children
	 * directly.
	 */
	public AbsoluteLayout m_layout = null;
	
	/**
	 * Created once per cell and added by SetData only for other users' data in delete mode
	 * (isDelete true, flag false). An Android view can have only one parent, so it must be
	 * detached, for example by release(), before SetData adds it again.
	 */
	CheckBox m_checkbox = null;
	
	public OneCellView(Context ctx) {
		super(ctx);
		
		Lib.LogI("new OneCellView");
		
		m_checkbox = new CheckBox(ctx);
		m_checkbox.setTag("checkbox");
		m_checkbox.setButtonDrawable(R.xml.check);
		options.inSampleSize = 8;
		
		m_layout = new AbsoluteLayout(ctx);
		// Gives the inner layout the full 320 by 105 cell at the origin; SetData and
		// SetDataLanding set the same params again.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(105), Lib.GetScaleVal(0), Lib.GetScaleVal(0));
    	m_layout.setLayoutParams(params);
    	this.addView(m_layout);
	}
	
	/**
	 * flag marks the user's own data: it picks list_bg_my and adds the mytesou icon. With isDelete
	 * it also covers the whole cell with list_bg_not_delete instead of offering the checkbox.
	 * bGyaku narrows the title by 20 and adds an edit icon. Every call adds the clock icon beside
	 * the date.
	 */
	public void SetData(Context ctx,boolean flag,HandTesData data,boolean isDelete,boolean bGyaku) {
		TesData tesdata = null;
		ImageView iv = null;
		TextView tv = null;
		if (flag == true) {
			m_layout.setBackgroundResource(R.drawable.list_bg_my);
			
			//アイコンのレイアウト
			iv = new ImageView(ctx);
			iv.setImageResource(R.drawable.list_icon_mytesou);
			iv.setTag("myicon");
			AbsoluteLayout.LayoutParams parambg = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(89), Lib.GetScaleVal(20), Lib.GetScaleVal(217), Lib.GetScaleVal(59));
			iv.setLayoutParams(parambg);
			m_layout.addView(iv);
		} else {
			m_layout.setBackgroundResource(R.drawable.list_bg_guest);
		}
		
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(105), Lib.GetScaleVal(0), Lib.GetScaleVal(0));
		m_layout.setLayoutParams(params);
		
		// Swaps a null data for an empty HandTesData so the getters and fields below are read from
		// a real object.
		if (data == null) {
			data = new HandTesData();
		}

		// A kikite of -1 gets one 60 by 80 image from m_right_tesou at x 45. Any other value gets
		// m_left_tesou at x 15 and m_right_tesou at x 81, both 60 by 80.
		if (data.GetKikite() == -1) {
			//ImageView画像
			iv = new ImageView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(60), Lib.GetScaleVal(80), Lib.GetScaleVal(45), Lib.GetScaleVal(13));
	    	iv.setLayoutParams(params);
	    	iv.setTag("tesou_image");
	    	// Any exception from parsing the JSON or building the bitmap, including a null
	    	// tesdata, falls back to the empty_photo_r drawable so the slot is never left blank.
	    	try {
		    	tesdata = TesData.LoadTesouTesDataFromJSON(data.m_right_tesou);
	    		iv.setImageBitmap(tesdata.getImage(options));
	    	} catch (Exception e) {
	    		iv.setImageResource(R.drawable.empty_photo_r);
	    	}
	    	
			ImageView iv_icon = new ImageView(ctx);
			iv_icon.setImageResource(R.drawable.list_icon_name);
			iv_icon.setTag("icon1");
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(22), Lib.GetScaleVal(23), Lib.GetScaleVal(149), Lib.GetScaleVal(15));
			iv_icon.setLayoutParams(params);

			//タイトル
			int shift = 0;
			// With bGyaku the title width drops from 140 to 120 units; in the same case the edit
			// icon is added later at x 284.
			if (bGyaku == true) {
				shift = 20;
			}
			tv = new TextView(ctx);
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(140-shift), Lib.GetScaleVal(40), Lib.GetScaleVal(171), Lib.GetScaleVal(19));
			tv.setLayoutParams(params);
			tv.setTag("text1");
			tv.setTextColor(ctx.getResources().getColorStateList(R.xml.list_text_color));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
			// Uses a single line with an END ellipsis, so a name longer than the 140 (or 120) wide
			// box is cut and ends with an ellipsis instead of wrapping.
			tv.setSingleLine();
			tv.setEllipsize(TruncateAt.END);
			tv.setHorizontallyScrolling(true);
	    	tv.setText(data.GetUserName());

	    	// The addView order sets drawing order in the layout: later children are drawn on top
	    	// of earlier ones.
	    	m_layout.addView(iv);
	    	m_layout.addView(iv_icon);
			m_layout.addView(tv);
			
			//更新日時
			tv = new TextView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(146), Lib.GetScaleVal(18), Lib.GetScaleVal(187), Lib.GetScaleVal(79));
			tv.setLayoutParams(params);
			tv.setTag("text2");
			tv.setTextColor(ctx.getResources().getColorStateList(R.xml.list_text_color));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
			tv.setSingleLine();
			tv.setEllipsize(TruncateAt.END);
			tv.setHorizontallyScrolling(true);
	    	tv.setText(data.GetUserName());
			// m_lastModify is read as epoch milliseconds; the format uses the device's default time
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			tv.setText(sdf.format(new Date(data.m_lastModify)));
	    	m_layout.addView(tv);
		} else {
			//ImageView画像の左側
			iv = new ImageView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(60), Lib.GetScaleVal(80), Lib.GetScaleVal(15), Lib.GetScaleVal(13));
	    	iv.setLayoutParams(params);
	    	iv.setTag("left_image");
	    	// The left slot falls back to empty_photo_l and the right to empty_photo_r
	    	// independently, so one bad JSON string does not blank the other image.
	    	try {
		    	tesdata = TesData.LoadTesouTesDataFromJSON(data.m_left_tesou);
	    		iv.setImageBitmap(tesdata.getImage(options));
	    	} catch (Exception e) {
	    		iv.setImageResource(R.drawable.empty_photo_l);
	    	}
	    	//ImageView画像の右側
			ImageView iv_right = new ImageView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(60), Lib.GetScaleVal(80), Lib.GetScaleVal(81), Lib.GetScaleVal(13));
	    	iv_right.setLayoutParams(params);
	    	iv_right.setTag("right_image");
	    	try {
		    	tesdata = TesData.LoadTesouTesDataFromJSON(data.m_right_tesou);
	    		iv_right.setImageBitmap(tesdata.getImage(options));
	    	} catch (Exception e) {
	    		iv_right.setImageResource(R.drawable.empty_photo_r);
	    	}
	    	
	    	//アイコン
			ImageView iv_icon = new ImageView(ctx);
			iv_icon.setImageResource(R.drawable.list_icon_name);
			iv_icon.setTag("icon1");
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(22), Lib.GetScaleVal(23), Lib.GetScaleVal(149), Lib.GetScaleVal(15));
			iv_icon.setLayoutParams(params);

			//タイトル
			int shift = 0;
			if (bGyaku == true) {
				shift = 20;
			}
			tv = new TextView(ctx);
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(140-shift), Lib.GetScaleVal(40), Lib.GetScaleVal(171), Lib.GetScaleVal(19));
			tv.setLayoutParams(params);
			tv.setTag("text1");
			tv.setTextColor(ctx.getResources().getColorStateList(R.xml.list_text_color));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
			tv.setSingleLine();
			tv.setEllipsize(TruncateAt.END);
			tv.setHorizontallyScrolling(true);
	    	tv.setText(data.GetUserName());
	    	
			//更新日時
			TextView tv_date = new TextView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(146), Lib.GetScaleVal(18), Lib.GetScaleVal(187), Lib.GetScaleVal(79));
			tv_date.setLayoutParams(params);
			tv_date.setTag("text2");
			tv_date.setTextColor(ctx.getResources().getColorStateList(R.xml.list_text_color));
			tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
			tv_date.setSingleLine();
			tv_date.setEllipsize(TruncateAt.END);
			tv_date.setHorizontallyScrolling(true);
	    	tv_date.setText(data.GetUserName());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			tv_date.setText(sdf.format(new Date(data.m_lastModify)));
			
	    	m_layout.addView(iv);
			m_layout.addView(iv_right);
			m_layout.addView(iv_icon);
	    	m_layout.addView(tv);
			m_layout.addView(tv_date);
		}
		
		// Only other users' cells get the checkbox. It is added with no layout params, so
		// AbsoluteLayout gives it default ones, wrap content at 0,0.
		if (isDelete == true && flag == false) {
			m_layout.addView(m_checkbox);
		}
		
		if (bGyaku) {
			ImageView iv_edit = new ImageView(ctx);
			iv_edit.setImageResource(R.drawable.list_icon_edit);
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(21), Lib.GetScaleVal(21), Lib.GetScaleVal(284), Lib.GetScaleVal(20));
			iv_edit.setLayoutParams(params);
			m_layout.addView(iv_edit);
		}
		
		//iv_time
		ImageView iv_time = new ImageView(ctx);
		iv_time.setImageResource(R.drawable.list_icon_time);
		params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(18), Lib.GetScaleVal(17), Lib.GetScaleVal(163), Lib.GetScaleVal(79));
		iv_time.setLayoutParams(params);
		m_layout.addView(iv_time);
		
		// Added last so this full-cell overlay draws above every other child.
		if (isDelete == true && flag == true) {

			ImageView iv_hyouji = new ImageView(ctx);
			iv_hyouji.setImageResource(R.drawable.list_bg_not_delete);
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(105), Lib.GetScaleVal(0), Lib.GetScaleVal(0));
			iv_hyouji.setLayoutParams(params);
			m_layout.addView(iv_hyouji);
		}
	}
	
	//----------------------------------------------------------------------------------------------------
	/**
	 * SetDataLanding
	 * ランディング用のSetData
	 * @param ctx コンテキスト
	 * @param flag 自分のデータかどうか
	 * @param data 表示する手相データ
	 * @param btn セルに追加するボタン (null可)
	 */
	public void SetDataLanding(Context ctx,boolean flag,HandTesData data,ImageButton btn) {
		TesData tesdata = null;
		if (flag == true) {
			m_layout.setBackgroundResource(R.drawable.list_bg_my);
		} else {
			// This check runs before the null replacement below, so it must test data itself. A
			// cell whose file path equals the app files dir plus "/" plus
			// APPDATA.m_mytesou_handdat_filename gets the own-data background even when flag is
			// false.
			if (data != null && data.m_FileName.compareTo(ctx.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename) == 0) {	//自分のテソログファイルの時
				m_layout.setBackgroundResource(R.drawable.list_bg_my);
			} else {
				m_layout.setBackgroundResource(R.drawable.list_bg_guest);
			}
		}

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(105), Lib.GetScaleVal(0), Lib.GetScaleVal(0));
		m_layout.setLayoutParams(params);

		if (data == null) {
			data = new HandTesData();
		}
		
		if (data.GetKikite() == -1) {
			//ImageView画像
			ImageView iv = new ImageView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(60), Lib.GetScaleVal(80), Lib.GetScaleVal(45), Lib.GetScaleVal(13));
	    	iv.setLayoutParams(params);
	    	iv.setTag("tesou_image");
	    	try {
		    	tesdata = TesData.LoadTesouTesDataFromJSON(data.m_right_tesou);
	    		// Passes null options to getImage here, unlike SetData, which passes the shared
	    		// options with inSampleSize 8.
	    		iv.setImageBitmap(tesdata.getImage(null));
	    	} catch (Exception e) {
	    		iv.setImageResource(R.drawable.empty_photo_r);
	    	}

			ImageView iv_icon = new ImageView(ctx);
			iv_icon.setImageResource(R.drawable.list_icon_name);
			iv_icon.setTag("icon1");
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(22), Lib.GetScaleVal(23), Lib.GetScaleVal(149), Lib.GetScaleVal(15));
			iv_icon.setLayoutParams(params);

			//タイトル
			TextView tv = new TextView(ctx);
			// The title keeps its full 140 width here, since the landing cell never adds an edit
			// icon.
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(140), Lib.GetScaleVal(40), Lib.GetScaleVal(171), Lib.GetScaleVal(19));
			tv.setLayoutParams(params);
			tv.setTag("text1");
			tv.setTextColor(ctx.getResources().getColorStateList(R.xml.list_text_color));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
			tv.setSingleLine();
			tv.setEllipsize(TruncateAt.END);
			tv.setHorizontallyScrolling(true);
	    	tv.setText(data.GetUserName());
	    	m_layout.addView(iv);
	    	m_layout.addView(iv_icon);
			m_layout.addView(tv);
		} else {
			ImageView iv = null;
			iv = new ImageView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(60), Lib.GetScaleVal(80), Lib.GetScaleVal(15), Lib.GetScaleVal(13));
	    	iv.setLayoutParams(params);
	    	iv.setTag("left_image");
	    	try {
		    	tesdata = TesData.LoadTesouTesDataFromJSON(data.m_left_tesou);
	    		iv.setImageBitmap(tesdata.getImage(null));
	    	} catch (Exception e) {
	    		iv.setImageResource(R.drawable.empty_photo_l);
	    	}

			ImageView iv_right = new ImageView(ctx);
	    	params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(60), Lib.GetScaleVal(80), Lib.GetScaleVal(81), Lib.GetScaleVal(13));
	    	iv_right.setLayoutParams(params);
	    	iv_right.setTag("right_image");
	    	try {
		    	tesdata = TesData.LoadTesouTesDataFromJSON(data.m_right_tesou);
	    		iv_right.setImageBitmap(tesdata.getImage(null));
	    	} catch (Exception e) {
	    		iv_right.setImageResource(R.drawable.empty_photo_r);
	    	}

			ImageView iv_icon = new ImageView(ctx);
			iv_icon.setImageResource(R.drawable.list_icon_name);
			iv_icon.setTag("icon1");
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(22), Lib.GetScaleVal(23), Lib.GetScaleVal(149), Lib.GetScaleVal(15));
			iv_icon.setLayoutParams(params);

			//タイトル
			TextView tv = new TextView(ctx);
			params = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(140), Lib.GetScaleVal(40), Lib.GetScaleVal(171), Lib.GetScaleVal(19));
			tv.setLayoutParams(params);
			tv.setTag("text1");
			tv.setTextColor(ctx.getResources().getColorStateList(R.xml.list_text_color));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
			tv.setSingleLine();
			tv.setEllipsize(TruncateAt.END);
			tv.setHorizontallyScrolling(true);
	    	tv.setText(data.GetUserName());

	    	m_layout.addView(iv);
			m_layout.addView(iv_right);
	    	m_layout.addView(iv_icon);
			m_layout.addView(tv);
		}

		// btn is appended last so it draws over the cell. Because it becomes a child of m_layout,
		// it must not already belong to another parent.
		if (btn != null) {
			m_layout.addView(btn);
		}
	}
	
	public void release() {
		// Removes only the children; m_layout stays attached to this cell with its params, ready
		// for the next SetData or SetDataLanding.
		m_layout.removeAllViews();
		Lib.LogI("release OneCellView");
	}
	
	//-----------------------------------------------------------------------------------------------
	/**
	 * layout_findViewWithTag
     * レイアウト内のViewをタグで選択
     * @param tag 構築時に設定したView TAG
     * @return 対象のView
     */
	public View layout_findViewWithTag(Object tag) {
		// Searches m_layout and its children and returns null when no view carries the tag, for
		// example "text2" in a landing cell.
		return m_layout.findViewWithTag(tag);
	}
}
