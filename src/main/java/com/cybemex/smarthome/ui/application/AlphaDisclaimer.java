/*
 * Shows a one-screen notice in a themed dialog. onCreate captures the activity window's context,
 * onCreateDialog builds the Dialog from it with a title and a Back-key handler, and onCreateView
 * inflates the layout, binds the views and appends the HTML message. The exit button reaches
 * onExitCmdClick through the ButterKnife binding.
 */
package com.cybemex.smarthome.ui.application;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;

/**
 * Dialog fragment that shows the alpha disclaimer text; the exit button and the Back key both end
 * in the same dismiss() call.
 */
public class AlphaDisclaimer extends AppCompatDialogFragment
{
    /**
     * Log tag, written when the dialog is created.
     */
    static final String TAG = AlphaDisclaimer.class.getName();

    @BindView(R.id.exit)
    ImageButton _exit;
    @BindView(R.id.message)
    TextView _message;

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View dlg = inflater.inflate(R.layout.dialog_alpha_disclaimer, container, false);
        // Binding has to come before the append below, because _message stays null until the
        // layout's views are assigned to the fields.
        ButterKnife.bind(this, dlg);

        // Appends rather than replaces, so any text the layout already gives the view stays in
        // front; fromHtml turns each <br> into a line break.
        _message.append(Html.fromHtml(
                "Welcome here!<br>"
                        + "This application is still in development, which means it may contain some issues and is subject to a lot of changes.<br>"
                        + "If you notice any issue, have a question or a suggestion, please contact us.<br>"
        ));

        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog builds the dialog from this field, so it stays null until this method has run.
        context = getActivity().getWindow().getContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Log.i(TAG, "AlphaDisclaimer");
        final Dialog dialog = new Dialog(context, R.style.AlphaDisclaimerDialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setTitle("Alpha Disclaimer");
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed by returning true after dismissing; every other key returns
                // false so the dialog handles it as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else
                    return false;
            }
        });
        return dialog;
    }

    @OnClick(R.id.exit)
    protected void onExitCmdClick() {
        dismiss();
    }
}
