/*
 * Loads hand data for one list row off the UI thread, then fills that row's OneCellView. The
 * constructor keeps the row's context, cell, item, position and display flags. doInBackground
 * reads the file named by the first argument, and onPostExecute, on the UI thread, redraws the
 * cell and wires its checkbox to the item.
 */
package unbalance;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;

public class LoadHandTask 
extends AsyncTask<String, String, HandTesData> {

	Context m_context;
	TesouListItem m_item;
	OneCellView m_cell;
	boolean m_edit;
	boolean m_checkbox;
	int m_position;
	
	public LoadHandTask(Context context, OneCellView cell, 
			TesouListItem item, int position, boolean edit, boolean checkbox) {
		m_context = context;
		m_cell = cell;
		m_item = item;
		m_edit = edit;
		m_checkbox = checkbox;
		m_position = position;
	}

	
	@Override
	protected HandTesData doInBackground(String... filename) {
		// Locking on the context makes tasks that share it load one at a time. A task cancelled
		// before it gets the lock returns null without reading.
		synchronized (m_context) {
			HandTesData ret = null;
			Lib.LogI("doInBackground "+filename[0]);
			if (isCancelled() == true) {
				return null;
			}
			ret = HandTesData.LoadData(filename[0]);
			return ret;
		}
	}

	@Override
	protected void onPostExecute(HandTesData result) {
		Lib.LogI("onPostExecute "+result);
		m_cell.release();
		
		// An item date of -1 sets the second SetData argument to true.
		if (m_item.m_Date == -1) {
			m_cell.SetData(m_context, 
					true,
					result, m_checkbox, m_edit);
		}
		else {
			m_cell.SetData(m_context, 
					false,
					result, m_checkbox, m_edit);
		}
		
		try {
			CheckBox chbox = (CheckBox)m_cell.layout_findViewWithTag("checkbox");
			if (chbox != null) {
				chbox.setId(m_position);
				chbox.setChecked(m_item.m_bCheck);
				// Clicks write the checkbox state back into the item, so the selection is kept on
				// the item. Any exception while wiring the checkbox is ignored.
				chbox.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								CheckBox cb = (CheckBox)view;
								boolean bln = cb.isChecked();
								m_item.m_bCheck = cb.isChecked();
								Lib.LogI("item.m_bCheck = "+m_item.m_bCheck);
							}
						});
			}
		}
		catch (Exception e) {
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Lib.LogI("onCancelled");
	}
}
