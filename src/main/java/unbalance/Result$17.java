package unbalance;

import android.content.DialogInterface;

/**
 * Listener whose button does nothing beyond the dialog's own dismissal.
 */
class Result$17 implements android.content.DialogInterface.OnClickListener {
   final Result this$0;
   
    Result$17( Result result1 ) {
        super();
        this$0 = result1;
    }

    public void onClick( DialogInterface dialoginterface, int i )
    {
    }
}
