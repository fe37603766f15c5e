/*
 * Sends in-process broadcasts for the signed-in user and can finish the calling Activity
 * afterwards. Each broadcast's action is the user token held in AppState, and its "extraparam"
 * bundle carries the shared pageParams map under "map". Each static helper checks the token first,
 * so nothing is sent and no activity is finished until a token has been stored.
 */
package com.cybemex.lib_mf_signin.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.FileLogger;

public class ServiceStopHelper {

    private static final ServiceStopHelper INSTANCE = new
            ServiceStopHelper();
    public static final String TAG = ServiceStopHelper.class.toString();

    public static ServiceStopHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The activity is finished only together with the broadcast; with no token set, it stays open.
     */
    public static void finishActivity(Activity activity) {
        if (AppState.getInstance().userToken != null) {
            Intent intent = buildBroadcastIntent();
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            FileLogger.info(TAG, "Finish Activity");
            activity.finish();
        }
    }

    public static void broadcastServiceStop(Context context, Activity activity,
                                            String error) {
        if (AppState.getInstance().userToken != null) {
            Intent intent = new Intent();
            intent.setAction(AppState.getInstance().userToken);

            Bundle bundle = new Bundle();
            // Puts the error into the shared pageParams map itself rather than into a copy, with a
            // "msg: " prefix, so the error "timeout" is sent as "msg: timeout".
            AppState.getInstance().pageParams.put("error", "msg: " + error);
            bundle.putSerializable("map", AppState.getInstance().pageParams);
            intent.putExtra("extraparam", bundle);

            // When both arguments are given, the context argument is used; activity is only the
            // fallback.
            LocalBroadcastManager.getInstance(context != null ? context : activity).sendBroadcast(intent);

            if (activity != null) {
                activity.finish();
            }

            FileLogger.info(TAG, "Stop Service");
        }
    }

    /**
     * Returns null when no token is set, so callers must check the token or the result before
     * using it.
     */
    public static Intent buildBroadcastIntent() {
        Intent intent = null;
        if (AppState.getInstance().userToken != null) {
            intent = new Intent();
            intent.setAction(AppState.getInstance().userToken);

            Bundle bundle = new Bundle();
            bundle.putSerializable("map", AppState.getInstance().pageParams);
            intent.putExtra("extraparam", bundle);
        }
        return intent;
    }
}
