/*
 * Works as a background worker. It reads a string map from the intent's "extraparam" bundle,
 * publishes that map to AppState and starts the sign-in request chosen by its keys. Requests
 * report back through SplashListener. navigateNext sends the user token held in AppState as a
 * local broadcast's action and then stops the service. The server parameter also rewrites the
 * shared base URL, so every later request goes to that server.
 */
package com.cybemex.lib_mf_signin.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.cybemex.lib_mf_signin.controller.ServiceStopHelper;
import com.cybemex.lib_mf_signin.controller.LocalBroadcastRunnable;
import com.cybemex.lib_mf_signin.request.ProfileRequest;
import com.cybemex.lib_mf_signin.request.RequestStarter;
import com.cybemex.lib_mf_signin.request.ValidateRequest;
import com.cybemex.lib_mf_signin.ui.password.SplashListener;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.FileLogger;
import com.cybemex.lib_mf_signin.util.ServiceUrls;

import java.util.HashMap;

/**
 * Runs in background along with its main application, then triggers sign in
 * process.
 */
public class BackgroundServercallService extends IntentService implements SplashListener {

    private static final String TAG = BackgroundServercallService.class.toString();
    RequestStarter signInHelper;
    HashMap<String, String> params;

    public BackgroundServercallService() {
        super(BackgroundServercallService.class.getSimpleName());
    }

    private int processIntent(Intent intent) {
        // The shared session id is cleared before each intent is read.
        AppState.getInstance().sessionId = "";
        try {
            if (null != params) {
                // AppState.params points to this same map object, so clearing it here also empties
                // the shared copy.
                params.clear();
            }

            if (intent != null) {
                if (intent.getExtras() != null) {
                    Bundle bundle = intent.getBundleExtra("extraparam");
                    // A missing bundle, or a value of another type, throws here. The catch below
                    // sets params to null, and no request starts.
                    params = (HashMap<String, String>) bundle.getSerializable("map");

                    AppState.getInstance().params = params;
                }
            }
        } catch (Exception ex) {
            params = null;
        }

        if (params != null) {
            //to keep track of servername
            if (null != params.get("server"))
                ServiceUrls.baseUrl = (String) params.get("server") + ServiceUrls.serverSuffix;

            signInHelper = null;
            // RouterMdnEnc takes priority. The hash-token flow is tried only when that key is
            // absent, and its flag must equal "true" in any letter case.
            if (params.containsKey("RouterMdnEnc")) {
                signInHelper = new ValidateRequest(this);
                ((ValidateRequest) signInHelper).params = params;
                ((ValidateRequest) signInHelper).context = getApplicationContext();

            } else if (params.containsKey("hashTokenValidationFlow") && params.get("hashTokenValidationFlow").equalsIgnoreCase("true")) {
                signInHelper = new ProfileRequest(this);
                ((ProfileRequest) signInHelper).params = params;
                ((ProfileRequest) signInHelper).context = getApplicationContext();
            }
            // If neither key is present, nothing starts.
            if (signInHelper != null) {
                signInHelper.start(getApplicationContext());
            }
        }

        // onHandleIntent discards this value.
        return Service.START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        processIntent(intent);
    }

    @Override
    public final void onFlowStarted() {

    }

    @Override
    public final void navigateNext() {
        ServiceStopHelper helper = ServiceStopHelper.getInstance();
        // Without a token in AppState, nothing is broadcast and stopSelf is not called here.
        if (AppState.getInstance().userToken != null) {
            Intent intent = ServiceStopHelper.buildBroadcastIntent();
            // The token itself travels as the broadcast action, so a receiver gets it from the
            // intent's action.
            intent.setAction(AppState.getInstance().userToken);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            new Handler().post(new LocalBroadcastRunnable(helper, this, intent));
            FileLogger.info(ServiceStopHelper.TAG, "Stop Service");
            stopSelf();
        }
    }

    @Override
    public final void onFlowStopped() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
