/*
 * Shows a screen that lists data files with checkboxes and deletes the ticked ones after a
 * confirmation. The intent extra "mode" picks the source. At 0 the list comes from
 * Lib.AddOtherDeleteTesouAppData and is shown through DeleteTesouListArrayAdapter. Any other value
 * lists the .dat files in the app's files directory through DeleteDatListArrayAdapter. Both lists
 * are sorted newest first. Deleting walks listView, whose adapter items carry the m_bCheck flags
 * set by the checkboxes, removes each ticked item's m_FileName and then closes the screen; the
 * cancel button closes it without deleting anything.
 */
package unbalance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.daldaro.tesou.R;

public class DeleteTesouDat extends TesouActivity {
	
	/**
	 * Set in onCreate in both modes and read later by both delete dialogs, so the dialogs work
	 * only after onCreate has run.
	 */
	public ListView listView;
	/**
	 * 0 selects the list of other-app items, anything else the local .dat list; the dialogs read
	 * it again when they delete.
	 */
	public int m_mode;
	public Context m_my;
	
    /**
     * Builds an absolute layout sized through Lib.GetScaleVal: a 44-unit bar holding cancel and
     * delete buttons on top, and the list filling the rest of the display height below it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        m_mode = intent.getIntExtra("mode", 0);
        m_my = this.getApplicationContext();
        AbsoluteLayout bar_layout = new AbsoluteLayout(this);
        AbsoluteLayout list_layout = new AbsoluteLayout(this);

        AbsoluteLayout all_layout = new AbsoluteLayout(this);
        // The background view is added first, so the bar and the list drawn later sit over it.
        all_layout.addView(new bg_view(this));
        
        //---BAR---
        ImageView bar = new ImageView(this);
        bar.setImageResource(R.drawable.bar);
        bar.setLayoutParams(new AbsoluteLayout.LayoutParams(
            Lib.GetScaleVal(320), Lib.GetScaleVal(44),
            Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
        bar_layout.addView(bar);
        
        //---CANCEL BUTTON---
        ImageButton cancel_button = new ImageButton(this);
        cancel_button.setBackgroundResource(R.xml.bar_btn_cancel);
        cancel_button.setFocusable(true);
        // The cancel button sits 7 units in from the top-left corner of the bar and is 104 by 32
        // units.
        cancel_button.setLayoutParams(new AbsoluteLayout.LayoutParams(
            	Lib.GetScaleVal(104), Lib.GetScaleVal(32),
                Lib.GetScaleVal(7), Lib.GetScaleVal(7)));
        bar_layout.addView(cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
        
        //---削除使用ボタン---
        ImageButton button = new ImageButton(this);
        button.setBackgroundResource(R.xml.bar_btn_deletego);
        button.setFocusable(true);
        // The delete button sits at x 230 on the same 7-unit top margin, so it ends 8 units short
        // of the 320-unit bar width.
        button.setLayoutParams(new AbsoluteLayout.LayoutParams(
        	Lib.GetScaleVal(82), Lib.GetScaleVal(32),
                 Lib.GetScaleVal(230), Lib.GetScaleVal(7)));
        bar_layout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Only asks for confirmation; nothing is deleted until the dialog's yes button is
				 // pressed.
				 DeleteDialog();
			}
        });
        
        all_layout.addView(bar_layout);
        // The list area starts 44 scaled units down and takes the display height less the bar; if
        // GetScaleVal(44) gives 44 on an 800-pixel display, it is 756 high.
        all_layout.addView(list_layout, new AbsoluteLayout.LayoutParams(
                Lib.GetScaleVal(320), APPDATA.m_Display_Height - Lib.GetScaleVal(44), 
                Lib.GetScaleVal(0), Lib.GetScaleVal(44)));
        setContentView(all_layout);
        
        // The mode decides both where the items come from and which adapter draws them.
        if( m_mode == 0 ){
			//---他のアプリで削除する手相データの一覧---
			List<DeleteEditItem> item_list = new ArrayList<DeleteEditItem>();
	        // Fills item_list with entries supplied by Lib for this app's package name.
	        Lib.AddOtherDeleteTesouAppData( this, getPackageName(),  item_list);

            // Sorted newest first by m_Date, with nulls last.
            Collections.sort(item_list,  new DeleteTesouItemComparator());

	        listView = new ListView(this);
			// The ListView is sized to match list_layout exactly.
			listView.setLayoutParams( new ViewGroup.LayoutParams(
					Lib.GetScaleVal(320), APPDATA.m_Display_Height - Lib.GetScaleVal(44)));

            list_layout.addView(listView);
            // ListViewにセットする
			listView.setAdapter(new DeleteTesouListArrayAdapter( this, item_list ));
        }
        else{

            // Only names ending in ".dat" are listed; endsWith checks the exact suffix and is case
            // sensitive.
            File[] files = new File(getFilesDir()+"").listFiles(getFileExtensionFilter(".dat"));
            List<DeleteEditItem> item_list = new ArrayList<DeleteEditItem>();
            for( int i = 0; i < files.length; i++ ){
            	// The full path is stored because deletion opens m_FileName directly; the
            	// last-modified time drives the sort.
            	item_list.add(new DeleteEditItem( getFilesDir() + "/" + files[i].getName(), files[i].lastModified() ));
            }
            
            Collections.sort(item_list,  new DeleteDatItemComparator());
            
	        listView = new ListView(this);
			listView.setLayoutParams( new ViewGroup.LayoutParams(
					Lib.GetScaleVal(320), APPDATA.m_Display_Height - Lib.GetScaleVal(44)));

            list_layout.addView(listView);
            // ListViewにセットする
			listView.setAdapter(new DeleteDatListArrayAdapter( this, item_list ));
        }
        
    }

    /**
     * Builds a filter that accepts names ending with filterExt, so ".dat" accepts "a.dat" but not
     * "a.dat.bak".
     */
    public static FilenameFilter getFileExtensionFilter(final String filterExt) {
        FilenameFilter filter = new FilenameFilter() {
          public boolean accept(File dir, String name) {
            if (name.endsWith(filterExt)) {
              return true;
            }
            return false;
          }
        };
        return filter;
      }

	 @Override 
	 protected void onDestroy(){ 
		 super.onDestroy(); 

		 // Detaches every view under the window's root view when the activity is destroyed.
		 ViewGroup vg = (ViewGroup)(this.getWindow().getDecorView()); 
		 vg.removeAllViews(); 
	 } 
	
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		 // Adds a single delete entry; the value from the parent call is still returned.
		 menu.add( Menu.NONE, Menu.NONE, Menu.NONE, "削除実行");
		 return ret;
	 }
	 /**
	  * Any menu item opens the same confirm-and-delete flow as the delete button, with its text
	  * taken from string resources, and returns true to mark the item as handled.
	  */
	 public boolean onOptionsItemSelected(MenuItem item) {
		 Lib.Trace("onOptionsItemSelected " + item.getItemId());
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(R.string.DeleteMsg)
		 .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int which) {
			    	 // Both mode branches run the same loop, because m_FileName holds a full path
			    	 // in both modes.
			    	 if( m_mode == 0 ){
			    		 // getItemAtPosition reads from the adapter's list, so ticks stored in
			    		 // items whose rows are off screen are still seen.
			    		 for( int i = 0; i < listView.getCount(); i++ ){
			    			 DeleteEditItem item = (DeleteEditItem)listView.getItemAtPosition(i);
			    			 if( item == null ){
			    			 }
			    			 else if( item.m_bCheck == false )
			    			 {
			    				 // nothing
			    			 }
			    			 else
			    			 { 
			    				 
				    			 // m_FileName already holds the full path, as in DeleteDialog.
				    			 File del_file = new File(item.m_FileName);
				    			 if( del_file != null ){
				                     // delete returns false instead of throwing when a file cannot
				                     // be removed, and that result is not used, so the loop goes
				                     // on to the next item.
				                     del_file.delete();
				                 }
			    			 }
			    		 }
			    	 }
			    	 else{

			    		 for( int i = 0; i < listView.getCount(); i++ ){
			    			 DeleteEditItem item = (DeleteEditItem)listView.getItemAtPosition(i);
			    			 if( item == null ){
			    			 }
			    			 else if( item.m_bCheck == false )
			    			 {
			    				 // nothing
			    			 }
			    			 else
			    			 { 
			    				 // m_FileName already holds the full path here
				    			 File del_file = new File(item.m_FileName);
				    			 if( del_file != null ){
				                     del_file.delete();
				                 }
			    			 }
			    		 }
			    	 }
					 // The screen closes after the loop, whether or not any item was ticked.
					 finish();
			     }
		 })
		 .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int which) {
			         // User cancelled the dialog
			     }
		 });
		 // Create the AlertDialog object and show it
		 AlertDialog alertDialog = builder.create();
		 alertDialog.show();
		 return( true );
	 }	 
	 
	 /**
	  * Runs the same confirm-and-delete flow as the menu handler, with fixed text in place of
	  * string resources.
	  */
	 public void DeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("チェックしたファイルを削除しますか？")
                .setPositiveButton("はい",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    	// Each branch walks every adapter position and deletes
                                    	// only the items whose m_bCheck is true; null items are
                                    	// skipped.
                                    	if( m_mode == 0 ){
								    		 for( int i = 0; i < listView.getCount(); i++ ){
								    			 DeleteEditItem item = (DeleteEditItem)listView.getItemAtPosition(i);
								    			 if( item == null ){
								    			 }
								    			 else if( item.m_bCheck == false )
								    			 {
								    				 // nothing
								    			 }
								    			 else
								    			 { 
								    				 
									    			 File del_file = new File(item.m_FileName);
									    			 if( del_file != null ){
									                     del_file.delete();
									                 }
								    			 }
								    		 }                       
							    		 }
							    	 	else{

							    		 for( int i = 0; i < listView.getCount(); i++ ){
							    			 DeleteEditItem item = (DeleteEditItem)listView.getItemAtPosition(i);
							    			 if( item == null ){
							    			 }
							    			 else if( item.m_bCheck == false )
							    			 {
							    				 // nothing
							    			 }
							    			 else
							    			 { 
							    				 
								    			 File del_file = new File(item.m_FileName);
								    			 if( del_file != null ){
								                     del_file.delete();
								                 }
							    			 }
							    		 }
							    	 	}
	                                    // Closes the screen once every ticked item has been tried.
	                                    finish();
                                    }

                                })
                .setNegativeButton("いいえ",
                                new DialogInterface.OnClickListener() {
                                    // Pressing no only closes the dialog, and all ticks stay as
                                    // they were.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
        AlertDialog alert = builder.create();
        alert.show();
	 }
	 
}
