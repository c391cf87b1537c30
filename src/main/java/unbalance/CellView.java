/*
 * Builds one list row as a fixed-position layout holding a photo, three text lines, a banner image
 * and two small icons, plus an optional checkbox and edit icon. Every child sits in m_layout and
 * is found again by its string tag, so a reused row is refilled in place: set_first_index puts it
 * into a placeholder state, while set_data_index and set_data2_index fill it from one record and
 * move the date and clock icon. A tag that cannot be found is skipped rather than treated as an
 * error.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.daldaro.tesou.R;

class CellView extends AbsoluteLayout
{
	/**
	 * Inner container holding every child; tag lookups must search it, which is why
	 * layout_findViewWithTag forwards here.
	 */
	public AbsoluteLayout m_layout;

	/**
	 * bCheck adds a checkbox and bEdit adds an edit icon. bOnlyText is not read here. All positions and
	 * sizes go through Lib.GetScaleVal, so the numbers are in the 320-wide base layout.
	 */
	public CellView(Context context, boolean bCheck, boolean bEdit, boolean bOnlyText)
	{
		super(context);
		
		//-- スケーリング対応
		m_layout = new AbsoluteLayout(context);
		m_layout.setBackgroundResource(R.xml.list_bg);
		m_layout.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(320), Lib.GetScaleVal(120), Lib.GetScaleVal(0), Lib.GetScaleVal(0) ));
		addView(m_layout);

		ImageView image = new ImageView(context);
		// Photo slot covering the left 80 units at full row height; the setters give it either a
		// placeholder or a decoded bitmap.
		image.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(80), Lib.GetScaleVal(120), Lib.GetScaleVal(0), Lib.GetScaleVal(0) ));
		image.setTag("image");

		TextView text1 = new TextView(context);
		// Title line at x 122, kept to one line with an end ellipsis so a long name is cut to its
		// 160-unit width instead of wrapping.
		text1.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(160), Lib.GetScaleVal(40), Lib.GetScaleVal(122), Lib.GetScaleVal(24) ));
		text1.setTag("text1");
		text1.setTextColor(context.getResources().getColorStateList(R.xml.list_text_color));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		text1.setSingleLine();
		text1.setEllipsize(TextUtils.TruncateAt.END);
		text1.setHorizontallyScrolling(true);

		TextView text2 = new TextView(context);
		// Date line; the data setters move it from (90,50) to (86,94) and right-align it.
		text2.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(220), Lib.GetScaleVal(40), Lib.GetScaleVal(90), Lib.GetScaleVal(50) ));
		text2.setTag("text2");
		text2.setTextColor(context.getResources().getColorStateList(R.xml.list_text_color));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		TextView text3 = new TextView(context);
		text3.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(220), Lib.GetScaleVal(40), Lib.GetScaleVal(90), Lib.GetScaleVal(60) ));
		text3.setTag("text3");
		text3.setTextColor(context.getResources().getColorStateList(R.xml.list_text_color));
		text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		m_layout.addView(image);
		m_layout.addView(text1);
		m_layout.addView(text2);
		m_layout.addView(text3);

		ImageView image2 = new ImageView(context);
		// Banner over the text area: only set_first_index gives it an image, and both data setters
		// clear it.
		image2.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(201), Lib.GetScaleVal(28), Lib.GetScaleVal(93), Lib.GetScaleVal(46) ));
		image2.setTag("image2");
		m_layout.addView(image2);

		ImageView image3_left = new ImageView(context);
		image3_left.setImageResource(R.drawable.list_icon_name);
		image3_left.setTag("icon1");
		image3_left.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(22), Lib.GetScaleVal(23), Lib.GetScaleVal(92), Lib.GetScaleVal(20) ));
		m_layout.addView(image3_left);

		ImageView image3_right = new ImageView(context);
		image3_right.setImageResource(R.drawable.list_icon_time);
		image3_right.setTag("icon2");
		image3_right.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(18), Lib.GetScaleVal(17), Lib.GetScaleVal(82), Lib.GetScaleVal(97) ));
		m_layout.addView(image3_right);

		// No layout params are set, so AbsoluteLayout's defaults (wrap content at 0,0) place it;
		// the tag lets callers reach it through layout_findViewWithTag.
		if (bCheck) {
			CheckBox checkBox = new CheckBox(context);
			checkBox.setTag("checkbox");
			checkBox.setButtonDrawable(R.xml.check);
			m_layout.addView(checkBox);
		}
		
		if ( bEdit )
		{
			// Untagged, so no setter touches it; it stays at x 284 whatever the row shows.
			ImageView image4 = new ImageView(context);
			image4.setImageResource(R.drawable.list_icon_edit);
			image4.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(21), Lib.GetScaleVal(21), Lib.GetScaleVal(284), Lib.GetScaleVal(20) ));
			m_layout.addView(image4);
		}
	}

	/**
	 * Placeholder state: placeholder photo, the list_msg_new banner, both icons hidden by a null
	 * bitmap and all three texts empty. Positions moved by the data setters are not put back here.
	 */
	public void set_first_index()
	{
		View view = m_layout.findViewWithTag("image");
		if (view != null) {
			ImageView image = (ImageView) view;
			image.setImageResource(R.drawable.empty_photo_l);
		}
		view = m_layout.findViewWithTag("image2");
		if (view != null) {
			ImageView image2 = (ImageView) view;
			image2.setImageResource(R.drawable.list_msg_new);
		}
		view = m_layout.findViewWithTag("icon1");
		if (view != null) {
			ImageView image3 = (ImageView) view;
			image3.setImageBitmap(null);
		}
		view = m_layout.findViewWithTag("icon2");
		if (view != null) {
			ImageView image3 = (ImageView) view;
			image3.setImageBitmap(null);
		}
		
		view = m_layout.findViewWithTag("text1");
		if (view != null) {
			TextView text = (TextView) view;
			text.setText("");
		}
		view = m_layout.findViewWithTag("text2");
		if (view != null) {
			TextView text = (TextView) view;
			text.setText("");
		}
		view = m_layout.findViewWithTag("text3");
		if (view != null) {
			TextView text = (TextView) view;
			text.setText("");
		}
	}

	/**
	 * Fills the row from one record; text3 is emptied and the banner cleared, undoing what
	 * set_first_index shows.
	 */
	public void set_data_index(Bitmap image_data, String text_name, long text_date)
	{
		View view = m_layout.findViewWithTag("image");
		if (view != null) {
			ImageView image = (ImageView) view;
			image.setImageBitmap(image_data);
		}

		view = m_layout.findViewWithTag("text1");
		if (view != null) {
			TextView text = (TextView) view;

			text.setText(text_name);
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setHorizontallyScrolling(true);
		}

		view = m_layout.findViewWithTag("text2");
		if (view != null) {
			TextView text = (TextView) view;
			// text_date is epoch milliseconds shown in the default time zone; 0 reads 1970/01/01
			// 00:00:00 when that zone is UTC.
			text.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(text_date)));

			text.getTextSize();
			text.setGravity(Gravity.RIGHT);
			// These positions stay on the reused views, so the row keeps this layout until
			// something sets it again.
			text.setLayoutParams(new AbsoluteLayout.LayoutParams(  Lib.GetScaleVal(220), Lib.GetScaleVal(40), Lib.GetScaleVal(86), Lib.GetScaleVal(94) ));
			view = m_layout.findViewWithTag("icon2");
			if (view != null) {
				ImageView image3 = (ImageView) view;
				image3.setImageResource(R.drawable.list_icon_time);
				image3.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(18), Lib.GetScaleVal(17), Lib.GetScaleVal(165), Lib.GetScaleVal(92) ));
			}
		}

		view = m_layout.findViewWithTag("image2");
		if (view != null) {
			ImageView image2 = (ImageView)view;
			image2.setImageBitmap(null);
		}
		view = m_layout.findViewWithTag("icon1");
		if (view != null) {
			ImageView image2 = (ImageView) view;
			// icon1 was hidden by set_first_index, so each fill gives its image back.
			image2.setImageResource(R.drawable.list_icon_name);
		}
		view = m_layout.findViewWithTag("text3");
		if (view != null) {
			TextView text = (TextView) view;
			text.setText("");
		}
	}
	
	/**
	 * Same fill as set_data_index, except text3 shows the menu name at shindanType, which must be
	 * a valid index of both name arrays.
	 */
	public void set_data2_index(Bitmap image_data, String text_name, int shindanType, long text_date)
	{
		View view = m_layout.findViewWithTag("image");
		if (view != null) {
			ImageView image = (ImageView) view;
			image.setImageBitmap(image_data);
		}

		view = m_layout.findViewWithTag("text1");
		if (view != null) {
			TextView text = (TextView) view;

			text.setText(text_name);
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setHorizontallyScrolling(true);
		}

		view = m_layout.findViewWithTag("text2");
		if (view != null) {
			TextView text = (TextView) view;
			text.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(text_date)));

			text.getTextSize();
			text.setGravity(Gravity.RIGHT);
			text.setLayoutParams(new AbsoluteLayout.LayoutParams(  Lib.GetScaleVal(220), Lib.GetScaleVal(40), Lib.GetScaleVal(86), Lib.GetScaleVal(94) ));
			view = m_layout.findViewWithTag("icon2");
			if (view != null) {
				ImageView image3 = (ImageView) view;
				image3.setImageResource(R.drawable.list_icon_time);
				image3.setLayoutParams(new AbsoluteLayout.LayoutParams( Lib.GetScaleVal(18), Lib.GetScaleVal(17), Lib.GetScaleVal(165), Lib.GetScaleVal(92) ));
			}
		}

		view = m_layout.findViewWithTag("text3");
		if (view != null) {
			TextView text = (TextView) view;
			// Locale.JAPAN is ja_JP and equals compares the whole locale, so a default of ja_JP
			// picks the Japanese names while plain ja picks the English ones.
			if ( Locale.JAPAN.equals( Locale.getDefault() ) )
				text.setText(MenuData.m_ShindanMenuName[shindanType]);
			else
				text.setText(MenuData.m_ShindanMenuName_en[shindanType]);
		}

		view = m_layout.findViewWithTag("image2");
		if (view != null) {
			ImageView image2 = (ImageView)view;
			image2.setImageBitmap(null);
		}
		view = m_layout.findViewWithTag("icon1");
		if (view != null) {
			ImageView image2 = (ImageView) view;
			image2.setImageResource(R.drawable.list_icon_name);
		}
	}
	
	/**
	 * Gives callers the tagged children, such as the checkbox, since they live in m_layout rather
	 * than directly in this view.
	 */
	public View layout_findViewWithTag(Object tag) {
		return m_layout.findViewWithTag(tag);
	}
}
