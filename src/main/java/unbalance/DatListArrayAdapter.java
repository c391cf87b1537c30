package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter for the saved .dat list; each row is a CellView filled from the file named by its item.
 */
public class DatListArrayAdapter extends ArrayAdapter<DatListItem> {
    private List<DatListItem> items;
    private LayoutInflater inflater;
    private Bitmap m_Image;
    private int   m_ShindanType;
    private String m_FileName;

    public DatListArrayAdapter(Context context, List<DatListItem> items) {
        super(context, -1, items);
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = this.getContext();
        // items is the same list handed to the superclass, so positions here match the
        // ArrayAdapter's.
        DatListItem item = this.items.get(position);

        CellView dataview;
        // 再利用可能かどうか判断し
        if (convertView == null) {
            dataview = new CellView(context, false, false, true);
        }
        // convertViewは使い回しされているので注意が必要
        else  {
            // A recycled row still shows the previous item's image and text; they are
            // overwritten below, or blanked when the file fails to load.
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
            // m_ShindanType indexes m_aisyou_mode directly; a type outside that array's range
            // throws here.
            if( MenuData.m_aisyou_mode[data.m_ShindanType] == 0 ){
                dataview.set_data2_index(data.getImage(), data.m_TesouName, data.m_ShindanType, item.m_Date);
            }
            else{
                if( data.m_TesouName.compareTo("") == 0 ){
                    dataview.set_data2_index(data.getImage(), "２人の相性度", data.m_ShindanType, item.m_Date);
                }
                else{
                    // Pair mode expects the name to hold two lines; a name with no newline (only
                    // one name was given) has an empty second name.
                    String name[] = data.m_TesouName.split("\n");
                    dataview.set_data2_index(data.getImage(), name[0] + "+" + ( name.length > 1 ? name[1] : "" ), data.m_ShindanType, item.m_Date);
                }
            }
        }
        else{
            // A file that fails to load blanks the row, which may still show a recycled item.
            dataview.set_data_index(null, "", item.m_Date);
        }
        return dataview;
    }

    @Override
    public int getCount() {
        // Count comes from the held list, so changes to it show after the next
        // notifyDataSetChanged.
        return this.items.size();
    }

    @Override
    public DatListItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        Log.i("tesou", "isEnabled " + position);
        return true;
    }

}
