/*
 * Adapter that draws each list item as a CellView and reads the item's name and image from its
 * file each time the row is bound. getView reuses a recycled CellView when one is given and ties
 * its checkbox to the item's m_bCheck flag. It then calls LoadTesouData, which fills the shared
 * m_Name and m_Image fields that set_data_index reads right after. Images are cached by file name,
 * but the name is reread on every bind, so a rename shows after a refresh.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

public class EditTesouListArrayAdapter extends ArrayAdapter<DeleteEditItem> {
	private List<DeleteEditItem> items;

	public EditTesouListArrayAdapter(Context context, List<DeleteEditItem> items) {
		super(context, -1, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellView cellview =null;
		final Context context = getContext();
		Lib.Trace("getView() position = " + position);
		DeleteEditItem info = items.get(position);
		if ( convertView == null ) {
			cellview = new CellView(context,false,true,false);
		}else{
			cellview = (CellView)convertView;
		}
		CheckBox box = (CheckBox)cellview.layout_findViewWithTag("checkbox") ;
		if( box != null ){
			// The id is set to the row position on every bind, so the click handler finds the
			// current item even in a reused cell.
			box.setId(position);
			box.setChecked(info.m_bCheck);
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
					cb.isChecked();
					DeleteEditItem info = items.get( cb.getId());
					info.m_bCheck = cb.isChecked();
				}
			});
		}
		LoadTesouData(info.m_FileName);
		cellview.set_data_index(m_Image,m_Name , info.m_Date);
		return cellview;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DeleteEditItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Scratch values that are valid only between LoadTesouData and set_data_index. If loading
	 * throws, they keep the previous row's name and image.
	 */
	private String m_Name = null;
	private Bitmap m_Image = null;

	public void LoadTesouData(String name){
		try {
			TesData data = TesData.LoadTesouTesData(name);
			m_Name = data.m_TesouName;
			m_Image = ImageCache.getImage(name);
			// On a cache miss the image is decoded from the record once and stored under its file
			// name for later binds.
			if( m_Image == null ){
				m_Image = data.getImage(null);
				ImageCache.setImage(name, m_Image);
			}
		} catch (Exception e) {
			Lib.TRACE( e.toString() );
		}
	}
}
