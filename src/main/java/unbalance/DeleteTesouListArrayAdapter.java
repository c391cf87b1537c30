/*
 * Turns DeleteEditItem entries into checkbox rows that show each file's name and image, loaded
 * through TesData with ImageCache checked first. getView binds each row's checkbox to its item's
 * m_bCheck by position, and disables the box for a file currently held as saved data in slot 0 or
 * 1. LoadTesouData writes its result into the m_Name and m_Image fields, and getView reads them
 * right after, so the two calls must stay in that order.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

public class DeleteTesouListArrayAdapter extends ArrayAdapter<DeleteEditItem> {
    private List<DeleteEditItem> items;
    private Bitmap m_Image;
    private String   m_Name;
    
    public DeleteTesouListArrayAdapter(Context context, List<DeleteEditItem> items) {
        super(context, -1, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Lib.Trace("getView() position = " + position);

        final Context context = this.getContext();
        DeleteEditItem item = this.items.get(position);

        CellView dataview;
        // 再利用可能かどうか判断し
        if (convertView == null) {
            dataview = new CellView(context, true, false, false);
        }
        // convertViewは使い回しされているので注意が必要
        else  {
        	// A recycled row keeps its old contents, tick and enabled state until they are reset
        	// below.
        	dataview = (CellView)convertView;
        }

        CheckBox check = (CheckBox)dataview.layout_findViewWithTag("checkbox");
        if( check != null ){
        	// Using the position as the id lets the click handler map the box back to its item.
        	check.setId(position);
        	// Restores the stored tick, since a recycled box holds the previous row's state.
        	check.setChecked(item.m_bCheck);
			check.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	CheckBox cb = (CheckBox)v;

	            	// Both branches copy the box's checked state into the item at the box's id.
	            	if(cb.isChecked()){
	            		DeleteEditItem from_item = items.get(cb.getId());
	            		from_item.m_bCheck = cb.isChecked();
	            	}
	            	else{
	            		DeleteEditItem from_item = items.get(cb.getId());
	            		from_item.m_bCheck = cb.isChecked();
	            	}
	            }
	        });

			// A file currently held in slot 0 or slot 1 as saved data cannot be ticked. Any other
			// item's box is enabled again, since a recycled row may have been disabled.
			check.setEnabled(true);
			// Path is checked for null before compareTo, which would throw on a null receiver.
			if( APPDATA.m_SlotData[0].isSaveData() && APPDATA.m_SlotData[0].Path != null &&
				APPDATA.m_SlotData[0].Path.compareTo( item.m_FileName ) == 0 )
			{
	        	check.setEnabled(false);
			}
			if( APPDATA.m_SlotData[1].isSaveData() && APPDATA.m_SlotData[1].Path != null &&
					APPDATA.m_SlotData[1].Path.compareTo(item.m_FileName) == 0 )
			{
	        	check.setEnabled(false);
			}
			
        }
        
        // Has to run before set_data_index, which reads the m_Image and m_Name fields this call
        // fills.
        LoadTesouData( item.m_FileName );
        // set the contents of members with the item's member variables
        dataview.set_data_index(m_Image, m_Name, item.m_Date);
        
        return dataview;
    }

	/**
	 * On failure the fields are cleared, so the row shows no name and no image.
	 */
	public void LoadTesouData( String path ){
		try {
			//---ロード---
			TesData lt_data = null;
			// A throw here skips the cache lookup and leaves both fields null through the catch
			// below.
			lt_data = TesData.LoadTesouTesData(path);
			
			m_Name  = lt_data.m_TesouName;
			
			// The cache is keyed by path; on a miss the image is taken from the loaded data and
			// handed to ImageCache.setImage under the same path.
			m_Image = ImageCache.getImage(path);               
			if( m_Image == null ){
				m_Image = lt_data.getImage(null);
				ImageCache.setImage(path, m_Image);
			}
		} catch (Exception e) {
			// Clearing both fields keeps the previous row's name and image from showing on this
			// one.
			Lib.TRACE(e.toString());
			m_Name  = null;
			m_Image = null;
		}
	};
        
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public DeleteEditItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and shift if items are reordered.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row stays enabled; the call is only logged.
        Log.i("tesou", "isEnabled " + position);
        return true;
    }

}
