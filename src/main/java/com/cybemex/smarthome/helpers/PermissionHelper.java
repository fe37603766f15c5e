/*
 * Leads the user to the coarse-location permission and resolves location settings prompts for an
 * activity or fragment. checkLocationPermission returns true when the permission is held;
 * otherwise it shows one of three dialogs whose buttons fire the system request or open the app
 * settings, and the answer arrives later through the caller's result callbacks. A persisted
 * "asked_for_location" flag, set when a request is fired and cleared once granted, separates a
 * first request from a blocked one. The lazily created singleton also answers storage permission
 * checks.
 */
package com.cybemex.smarthome.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.BaseFragment;

public class PermissionHelper {
    private final Preferences preferences;
    /**
     * Mirrors the "asked_for_location" preference; shouldShowRequestPermissionRationale is false
     * both before the first request and after a permanent denial, and this flag tells the two
     * apart.
     */
    private boolean askedForLocation;

    private static PermissionHelper instance;

    public PermissionHelper() {
        preferences = Preferences.getInstance();

        // Whether the location permission has already been requested
        askedForLocation = preferences.getAppBoolean("asked_for_location", false);
    }

    /**
     * Creates the shared instance on the first call, reading the stored flag at that point.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }

        return instance;
    }

    /**
     * Request code 110 comes back to the activity's onRequestPermissionsResult along with the
     * user's answer.
     */
    private void requestLocationPermission(Activity a) {
        android.support.v4.app.ActivityCompat.requestPermissions(a,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                110);

    }

    /**
     * Opens this app's system details screen, where a blocked permission can be switched on by
     * hand; the result reaches onActivityResult with requestCode.
     */
    private void openAppSettings(Activity a, int requestCode) {
        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + a.getApplicationContext().getPackageName()));
        a.startActivityForResult(i, requestCode);
    }

    /**
     * Requesting through the fragment sends the answer to the fragment's own
     * onRequestPermissionsResult rather than the activity's.
     */
    private void requestLocationPermissionFromFragment(android.support.v4.app.Fragment f) {
        f.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 110);
    }

    /**
     * Updates the in-memory flag and persists it so the state survives a restart.
     */
    private void setAskedForLocation(boolean asked) {
        askedForLocation = asked;
        preferences.setAppBoolean("asked_for_location", asked);
    }

    /**
     * Launches the resolution dialog carried by a location settings Status, reported to
     * onActivityResult with code 120; returns false if the pending intent can no longer be sent.
     */
    public boolean resolveLocationStatus(Activity a, Status s) {
        try {
            s.startResolutionForResult(a,
                    120);
            return true;
        } catch (IntentSender.SendIntentException e) {
        }

        return false;
    }

    /**
     * Only checks the grant; never prompts.
     */
    public boolean hasStoragePermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Like resolveLocationStatus, but the fragment starts the intent sender so its own
     * onActivityResult receives code 120.
     */
    public boolean resolveLocationStatusFromFragment(android.support.v4.app.Fragment f, Status s) {
        try {

            f.startIntentSenderForResult(s.getResolution().getIntentSender(), 120, null,
                    0, 0, 0, null);

            return true;
        } catch (IntentSender.SendIntentException e) {
            // IntentSender error
        }

        return false;
    }

    /**
     * Returns true only when the permission is already held; every other path returns false at
     * once and leaves the outcome to a dialog and the later callback. refused selects the dialog
     * that explains a refusal.
     */
    public boolean checkLocationPermission(BaseActivity activity, BaseFragment fragment,
                                           boolean refused) {
        boolean has = false;
        // Not granted, no rationale wanted and already asked means the system will no longer show
        // its prompt, so only the settings screen can help.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // We need to request permission

            if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    && askedForLocation) {
                // Never ask again selected, or device policy prohibits the app from having the permission
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setMessage(R.string.permission_blocked_message)
                        .setTitle(R.string.permission_needed_title)
                        .setPositiveButton(R.string.permission_go_to_settings,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int idx) {
                                        // The click may arrive after the activity is gone, so
                                        // destroyed is checked before starting the settings
                                        // screen.
                                        if (!activity.destroyed) {
                                            openAppSettings(activity, 110);
                                        }
                                    }

                                })
                        .setNegativeButton(R.string.b_cancel, null)
                        .show();

            } else if (refused) {
                // Should explain why we need the permission,
                // and displays a button to trigger another request
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setMessage(R.string.permission_refusal_message)
                        .setTitle(R.string.permission_refusal_title)
                        .setPositiveButton(R.string.permission_close, null)
                        .setNegativeButton(R.string.permission_go_back,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int idx) {
                                        // A given fragment for which isActive() holds asks for
                                        // itself so its callback gets the result; otherwise the
                                        // activity asks if it is still alive.
                                        if (fragment != null && fragment.isActive()) {
                                            requestLocationPermissionFromFragment(fragment);
                                            // Marks the request as made so a "don't ask again"
                                            // denial is detected on the next call.
                                            setAskedForLocation(true);
                                        } else if (activity != null && !activity.destroyed) {
                                            requestLocationPermission(activity);
                                            setAskedForLocation(true);
                                        }
                                    }

                                })
                        .show();

            } else {
                // Should explain why we need the permission,
                // and displays a button to trigger another request
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setMessage(R.string.permission_needed_message)
                        .setTitle(R.string.permission_needed_title)
                        .setPositiveButton(R.string.b_continue,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int idx) {
                                        if (fragment != null && fragment.isActive()) {
                                            requestLocationPermissionFromFragment(fragment);
                                            setAskedForLocation(true);
                                        } else if (activity != null && !activity.destroyed) {
                                            requestLocationPermission(activity);
                                            setAskedForLocation(true);
                                        }
                                    }

                                })
                        .setNegativeButton(R.string.b_cancel, null)
                        .show();
            }
        } else {
            // Clearing the flag once granted makes a later revoke count as a fresh first request.
            setAskedForLocation(false);
            has = true;
        }
        return has;
    }
}
