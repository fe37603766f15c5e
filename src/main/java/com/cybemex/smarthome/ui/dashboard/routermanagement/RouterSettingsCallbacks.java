/*
 * Builds a ResultCallback for loading router settings that drives an activity's progress message
 * and error dialog, and passes the loaded settings to a listener. The progress message appears on
 * start and is dismissed on success or failure. A result without data is handled as a failure, and
 * the failure dialog closes the activity when confirmed.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;

public class RouterSettingsCallbacks {

    public static ResultCallback<RouterSettings> createSettingsCallback(final BaseActivity activity, final SettingsLoadedListener listener) {
        return new ResultCallback<RouterSettings>() {
            @Override
            protected void onStart() {
                // Each step checks the activity first, because the response may arrive after the
                // activity is finishing or destroyed.
                if (isActivityActive(activity)) {
                    activity.showProgressMessage(R.string.router_syncing);
                }
            }

            @Override
            protected void onSuccess(RouterSettings result) {
                if (isActivityActive(activity)) {
                    activity.dismissProgress();

                    if (result == null || result.data == null) {
                        // Sending this case to onFailure means the listener only receives settings
                        // whose data is non-null.
                        this.onFailure("");
                    } else {
                        listener.onSettingsLoaded(result);
                    }
                }
            }

            @Override
            protected void onFailure(String message) {
                if (isActivityActive(activity)) {
                    activity.dismissProgress();

                    // The dialog cannot be cancelled, so pressing OK is the only way to leave it,
                    // and OK finishes the activity if it is still active.
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.router_reconnect)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isActivityActive(activity)) {
                                        activity.finish();
                                    }
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        };
    }

    private static boolean isActivityActive(BaseActivity activity) {
        return activity != null && !activity.isFinishing() && !activity.destroyed;
    }

    public interface SettingsLoadedListener {
        void onSettingsLoaded(RouterSettings settings);
    }

}
