package com.cybemex.lib_mf_signin.ui.materialdesign;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner dialog shown while the library waits for the sign-in server; the user cannot cancel
 * it.
 */
public class ProgressDialog2 extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        setCancelable(false);
        return dialog;
    }
}
