/*
 * Base class for fragments. It keeps the Context from onAttach, fetches the SmartHomeClient
 * singleton in onCreate, releases a ButterKnife Unbinder when its view is destroyed, and manages
 * one reusable progress dialog.
 */
package com.cybemex.smarthome.ui.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.Unbinder;

import com.cybemex.smarthome.network.SmartHomeClient;

public class BaseFragment extends Fragment {

    protected Context context;
    protected SmartHomeClient settings;
    protected Unbinder unbinder;
    private ProgressDialog progressDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            // Requires the fragment to be attached, since the dialog is built on getActivity(). It
            // is indeterminate and not cancelable, and later calls reuse it.
            progressDialog = ProgressDialog.show(getActivity(), title, message, true, false);
        }
    }

    public boolean isActive() {
        // True only while the fragment is added to an activity and not detached; callers can check
        // this before showProgress or other getActivity()-based calls.
        return isAdded() && !isDetached();
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressMessage(int messageId) {
        showProgress(null, getString(messageId));
    }
}
