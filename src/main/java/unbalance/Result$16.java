package unbalance;

import android.content.DialogInterface;

/**
 * Listener that finishes the given Result when the dialog button is pressed.
 */
class Result$16 implements DialogInterface.OnClickListener {
   final Result this$0;
   
    Result$16( Result result1 ) {
        super();
        this$0 = result1;
    }

    public void onClick( DialogInterface dialoginterface, int i )
    {
        this$0.finish();
    }
}
