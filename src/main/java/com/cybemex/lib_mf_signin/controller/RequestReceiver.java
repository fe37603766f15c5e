/*
 * Entry point for an incoming sign-in broadcast. It records the reply action and request
 * parameters in AppState. If a network is connected, it forwards a copy of the intent to
 * BackgroundServercallService for hash-token validation or router requests, and to SplashActivity
 * for everything else. With no network it broadcasts an error map to the stored reply action, or
 * drops the request when no action is stored.
 */
package com.cybemex.lib_mf_signin.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cybemex.lib_mf_signin.service.BackgroundServercallService;
import com.cybemex.lib_mf_signin.ui.SplashActivity;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.FileLogger;

import java.util.HashMap;

/**
 * BroadcastReceiver that starts the background service or the splash screen for incoming requests.
 */
public class RequestReceiver extends BroadcastReceiver {

    private static final String TAG = RequestReceiver.class.toString();

    @Override
    public void onReceive(Context context, Intent messageIntent) {

        if (messageIntent != null) {
            // This extra names the action used for the offline error reply below; a missing extra
            // keeps any value stored earlier.
            String userToken = messageIntent.getStringExtra("callback_receiver");
            if (userToken != null) {
                AppState.getInstance().userToken = userToken;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // offline.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {

                boolean isServiceRequest = false;
                // The copy keeps every extra of the incoming intent for the component started
                // below.
                Intent startIntent = new Intent(messageIntent);

                if ((messageIntent != null)
                        && (messageIntent.getExtras() != null)) {
                    // When the intent has extras, AppState.params is replaced, and it becomes null
                    // if the bundle or its "map" entry is missing.
                    Bundle requestParamsBundle = messageIntent.getBundleExtra("extraparam");
                    // retrieve parameters from bundle
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> requestParametermap = requestParamsBundle != null
                            ? (HashMap<String, String>) requestParamsBundle.getSerializable("map") : null;
                    // store the request parameters
                    AppState.getInstance().params = requestParametermap;

                    // hash token validation and router MDN requests run in the background service
                    isServiceRequest = requestParametermap != null
                            && ((requestParametermap.containsKey(
                            "hashTokenValidationFlow") && requestParametermap
                            .get("hashTokenValidationFlow")
                            .equalsIgnoreCase("true")) || requestParametermap.containsKey("RouterMdnEnc"));
                }

                // True when the map has "hashTokenValidationFlow" equal to "true" in any letter
                // case, or has the key "RouterMdnEnc" with any value. For example,
                // {"hashTokenValidationFlow": "FALSE"} goes to the splash screen, while
                // {"hashTokenValidationFlow": "True"} goes to the service.
                if (isServiceRequest) {
                    startIntent.setClass(context, BackgroundServercallService.class);
                    context.startService(startIntent);
                } else {
                    startIntent.setClass(context, SplashActivity.class);
                    // Required by Android when an activity is started from a context that is not
                    // an activity, such as a receiver's.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);
                }
            } else if (AppState.getInstance().userToken != null) {
                // The error is added to the shared pageParams map, which must be non-null and
                // keeps the entry afterwards. The map is sent in the same "extraparam"/"map"
                // layout the request arrived in.
                Intent errorIntent = new Intent();
                errorIntent.setAction(AppState.getInstance().userToken);
                Bundle parameterBundle = new Bundle();
                AppState.getInstance().pageParams.put("error", "no network available");
                parameterBundle.putSerializable("map", AppState.getInstance().pageParams);
                errorIntent.putExtra("extraparam", parameterBundle);
                context.sendBroadcast(errorIntent);
                FileLogger.info(TAG, "Stop Service");
            }
        }
    }
}
