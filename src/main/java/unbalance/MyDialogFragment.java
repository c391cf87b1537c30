/*
 * Base dialog fragment that stores the host activity's Application, cast to APPDATA, in m_app when
 * its dialog is created.
 */
package unbalance;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MyDialogFragment extends DialogFragment
{
	public APPDATA m_app = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        m_app = (APPDATA) getActivity().getApplication();
        return getDialog();
    }


};
