/*
 * Turns a list of DeleteEditItem entries into checkbox rows for the delete screen, drawing each
 * row with a CellView built from the .dat file the item names. getView loads that file on every
 * call and picks the row label by the data's type. It also binds the row's checkbox to the item's
 * m_bCheck, so ticks survive scrolling and row reuse. The list passed in is the one the ListView
 * hands back through getItemAtPosition, and DeleteTesouDat reads m_bCheck from it to decide which
 * files to delete.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

public class DeleteDatListArrayAdapter extends ArrayAdapter<DeleteEditItem> {
    private List<DeleteEditItem> items;
    private LayoutInflater inflater;
    private Bitmap m_Image;
    private long m_Date;
    private int   m_ShindanType;
    private String m_FileName;

    public DeleteDatListArrayAdapter(Context context, List<DeleteEditItem> items) {
        super(context, -1, items);
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = this.getContext();
        DeleteEditItem item = this.items.get(position);

        CellView dataview;
        // 再利用可能かどうか判断し
        if (convertView == null) {
            dataview = new CellView(context, true, false, true);
        }
        // convertViewは使い回しされているので注意が必要
        else  {
        	// A recycled row still shows the previous item's image, text and tick until they are
        	// overwritten below.
        	dataview = (CellView)convertView;
        }

        DatData data = null;
        try {
            // Any load failure is printed and leaves data null, which blanks the row below.
            data = DatData.LoadTesouDatData( item.m_FileName);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set the contents of members with the item's member variables
        if( data != null ){
    	    // A zero entry in m_aisyou_mode for the data's type shows the single stored name; any
    	    // other value shows a pair label.
    	    if( MenuData.m_aisyou_mode[data.m_ShindanType] == 0 ){
    		    dataview.set_data2_index(data.getImage(), data.m_TesouName, data.m_ShindanType, item.m_Date);
    	    }
    	    else{
    	    	// An empty name gets the fixed pair label instead.
    	    	if( data.m_TesouName.compareTo("") == 0 ){
    	    		dataview.set_data2_index(data.getImage(), "２人の相性度", data.m_ShindanType, item.m_Date);
    	    	}
    	    	else{
    	    		// The name is split on newlines and its first two parts are joined with a
    	    		// plus, so "A\nB" shows as "A+B".
    	    		String name[] = data.m_TesouName.split("\n");
                	dataview.set_data2_index(data.getImage(), name[0] + "+" + name[1], data.m_ShindanType, item.m_Date);
    	    	}
    	    }
        }
        else{
            // A file that fails to load blanks the row, which may still show a recycled item.
            dataview.set_data_index(null, "", item.m_Date);
        }

        // The checkbox is found by its tag; a row without one gets no tick binding.
        CheckBox check = (CheckBox)dataview.layout_findViewWithTag("checkbox");
        if( check != null ){
        	// The box's id is set to the row's position so the click handler can find the right
        	// item after the row is recycled for another position.
        	check.setId(position);
        	// Restores this item's stored tick, since a recycled box still holds the previous
        	// item's state.
        	check.setChecked(item.m_bCheck);
			// setOnClickListener replaces any listener left on a recycled box, so each box updates
			// only its current item.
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
        }
        
        return dataview;
    }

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
        // Ids are plain positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is reported as enabled; the call is only logged.
        Log.i("tesou", "isEnabled " + position);
        return true;
    }

}
