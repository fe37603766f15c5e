package com.cybemex.smarthome.ui.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.i;

import butterknife.Unbinder;

import com.cybemex.smarthome.network.SmartHomeClient;

public class BaseFragment extends i {

    protected Context context;
    protected SmartHomeClient settings;
    protected Unbinder unbinder;
    private ProgressDialog progressDialog;

    @Override
    public void D() {
        super.D();
        // Null when a subclass never bound views, in which case nothing is unbound.
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        settings = SmartHomeClient.getInstance();
    }

    protected void showProgress(String title, String message) {
        if (progressDialog != null) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        else {
            // Created on first use as indeterminate and not cancelable; later calls reuse the same
            // dialog.
            progressDialog = ProgressDialog.show(p(), title, message, true, false);
        }
    }

    public boolean isActive() {
        return v() && !w();
    }

    protected void dismissProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressMessage(int messageId) {
        showProgress(null, a(messageId));
    }
}
