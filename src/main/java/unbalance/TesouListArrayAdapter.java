/*
 * Supplies the list's row views, one per TesouListItem. Each row is a OneCellView that is reused
 * when the list hands one back. A LoadHandTask is started with the item's file name to fill the
 * row, and that task is kept as the view's tag. When the view is bound again, the tag lets the
 * earlier task be cancelled first. A checkbox found in the row by its tag shows the item's
 * m_bCheck flag and writes clicks back to it.
 */
package unbalance;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

public class TesouListArrayAdapter extends ArrayAdapter<TesouListItem> {

    private String m_Name = null;
    private Bitmap m_Image = null;
    /**
     * Same list that is passed to the super constructor; getCount, getItem and the click listener
     * all read this reference directly.
     */
    List<TesouListItem> items;
	boolean edit;
	boolean checkbox;

    public TesouListArrayAdapter(Context context, List<TesouListItem> objects, boolean b_edit, boolean b_checkbox) {
        // Resource id -1 is passed because getView builds every row itself and never inflates a
        // layout.
        super(context, -1, objects);
        items = objects;
        edit = b_edit;
        checkbox = b_checkbox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();

        Lib.LogI2("getView() position = " + position);

        TesouListItem data = items.get(position);

        // 一度使用されたビューは初期化する
        OneCellView oneCellView = null;
        // A recycled view still holds the previous row's content, so release() is called before it
        // is bound to this position.
        if(convertView != null){
            oneCellView = (OneCellView)convertView;
            oneCellView.release();
        }

		if (convertView == null) {
            convertView = new OneCellView(context);
            oneCellView = (OneCellView)convertView;
		}
		else {
            oneCellView = (OneCellView)convertView;
		}

		// A tag found here is the task started when this view last showed some row, possibly a
		// different one.
		LoadHandTask loadTask = (LoadHandTask)oneCellView.getTag();

        // このビューが既にLoadHandTaskに割り当てられているかチェック
        if(loadTask == null){
			loadTask = new LoadHandTask(context, oneCellView, data, position, edit, checkbox);
			loadTask.execute(data.m_FileName);
		}
		else{
			// The older task is cancelled before a new one is started, since the reused view now
			// belongs to this position.
			loadTask.cancel(true);
			loadTask = new LoadHandTask(context, oneCellView, data, position, edit, checkbox);
			loadTask.execute(data.m_FileName);
        }
		// 非同期タスクをビューに記憶
		oneCellView.setTag(loadTask);

		// ビューにチェックボックスがセットされていたら checkboxイベント追加
		try {
			// Any exception from the tag lookup or the cast is caught and ignored, so the row is
			// still returned, only without a listener.
			CheckBox cb = (CheckBox)oneCellView.layout_findViewWithTag("checkbox");
			if (cb != null){
				// The id carries the position, so the listener can find its item later, e.g. a box
				// bound at row 3 updates items.get(3).
				cb.setId(position);
				cb.setChecked(data.m_bCheck);
				cb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox)v;

						boolean check = cb.isChecked();

						TesouListItem item = items.get(cb.getId());
						item.m_bCheck = cb.isChecked();

						Lib.LogI("item.m_bCheck = " + item.m_bCheck);
					}
				});
			}
		} catch (Exception e) {
		}

		return convertView;
    }

	/**
	 * Reads the file's data to set m_Name. The image comes from ImageCache when present; otherwise
	 * it is decoded and then stored in the cache under the file name. Failures are only logged, so
	 * the fields may keep earlier values.
	 */
	public void LoadTesouData(String filename) {
        try {
	    	final TesData data = TesData.LoadTesouTesData(filename);

		    m_Name = data.m_TesouName;

            m_Image = ImageCache.getImage(filename);
            if (m_Image == null) {
    	        m_Image = data.getImage(null);
    	        ImageCache.setImage(filename, m_Image);
            }
        } catch(Exception e) {
        	Lib.LogI(e.toString());
        }
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TesouListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
