/*
 * Startup screen that reads request parameters from the launching intent, picks one of three
 * request flows and starts it while a spinner rotates. The flow reports back through the
 * SplashListener methods. navigateNext opens HomeActivity for the launch flow, or hands finishing
 * to ServiceStopHelper for the validate and profile flows. On Lollipop and above the flow starts
 * from a new thread. When file logging is enabled on Marshmallow or later, it first asks for
 * storage permission and resumes in onRequestPermissionsResult.
 */
package com.cybemex.lib_mf_signin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.ServiceStopHelper;
import com.cybemex.lib_mf_signin.request.LaunchAppRequest;
import com.cybemex.lib_mf_signin.request.ProfileRequest;
import com.cybemex.lib_mf_signin.request.RequestStarter;
import com.cybemex.lib_mf_signin.request.ValidateRequest;
import com.cybemex.lib_mf_signin.ui.materialdesign.MVMMaterialProgressBar;
import com.cybemex.lib_mf_signin.ui.password.SplashListener;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.FileLogger;
import com.cybemex.lib_mf_signin.util.ServiceUrls;
import com.cybemex.lib_mf_signin.util.VersionUtils;

import java.util.HashMap;

public class SplashActivity extends Activity implements SplashListener {


    MVMMaterialProgressBar spinner = null;
    private static final String TAG = SplashActivity.class.toString();


    /**
     * Null until onCreate finds parameters; runFlow does nothing while it is null.
     */
    RequestStarter flow;
    HashMap<String, String> params;
    protected Animation rotateAnimation;

    @Override
    public final void onFlowStarted() {

    }

    @Override
    public final void onFlowStopped() {

    }


    @Override
    public final void navigateNext() {
        // Only the launch flow moves on to HomeActivity and closes this screen.
        if (flow instanceof LaunchAppRequest) {
            FileLogger.info(TAG, "Navigating to Login Flow");
            Intent profileIntent = new Intent(this, HomeActivity.class);
            startActivity(profileIntent);
            finish();
        } else if (flow instanceof ValidateRequest||flow instanceof ProfileRequest) {
            FileLogger.info(TAG, "Sending response");
            ServiceStopHelper.getInstance().finishActivity(this);
        }
    }

    private void runFlow() {
        if (flow != null) {
            // The animation is reloaded on every call; if the spinner view is null, startAnimation
            // throws and the exception is caught, so the flow still starts.
            rotateAnimation = AnimationUtils.loadAnimation(
                    this, R.anim.rotate);
            try {
                spinner.startAnimation(rotateAnimation);
            } catch (Exception e1) {

            }
            flow.start(getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.setContext(getApplicationContext());
        FileLogger.info(TAG, "Spash Activity created");
        setContentView(R.layout.activity_splash);
        // Reset to empty on each launch; only the login flow sets it again, from the "RouterMdn"
        // parameter.
        AppState.getInstance().sessionId = "";
        try {
            if (params != null)
                params.clear();
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Expects a bundle under "extraparam" holding a serializable HashMap under "map".
                // If that shape is absent, the exception is caught, params can stay null and no
                // flow is created.
                AppState.extras = getIntent().getBundleExtra("extraparam");
                params = (HashMap<String, String>) AppState.extras.getSerializable("map");
                AppState.getInstance().params = params;
                FileLogger.info(TAG, " Total Request Param " + params.size());
            }

        } catch (Exception e) {
        }
        spinner = (MVMMaterialProgressBar) findViewById(R.id.activity_splash_spinner);
        if (spinner != null) {
            spinner.clearAnimation();
        }
        if (params != null) {
            if (params.get("server") != null) {
                // A "server" parameter replaces the base URL with that value plus the fixed
                // suffix; otherwise the current baseUrl is kept.
                ServiceUrls.baseUrl = params.get("server") + ServiceUrls.serverSuffix;
            }
            FileLogger.info(TAG, "BASE_URL:" + ServiceUrls.baseUrl);
            // Flows are checked in order: a "RouterMdnEnc" key picks ValidateRequest, then
            // "hashTokenValidationFlow" equal to "true" (any case) picks ProfileRequest, and
            // anything else is the login flow. Example: params holding both keys take the validate
            // flow.
            if (params.containsKey("RouterMdnEnc")) {
                FileLogger.info(TAG, "Hash Flow");
                flow = new ValidateRequest(this);
                ((ValidateRequest) flow).params = params;
            } else if(params.containsKey("hashTokenValidationFlow")&&
                    params.get("hashTokenValidationFlow").equalsIgnoreCase("true")){
                flow=new ProfileRequest(this);
                FileLogger.info(TAG,"Token Flow");
                ((ProfileRequest) flow).params= params;
            } else {
                FileLogger.info(TAG, "Login Flow");
                flow = new LaunchAppRequest(this);
                AppState.getInstance().sessionId = params.get("RouterMdn");
                ((LaunchAppRequest) flow).params = params;
                ((LaunchAppRequest) flow).activity=this;

            }
        }
        if (VersionUtils.isBelowLollipop()) {
            runFlow();
        } else {

            Thread flowTread=new Thread(new Runnable() {
                @Override
                public void run() {
                    FileLogger.info(TAG, "ABOVE Lollipop");
                    if (FileLogger.enabled) {
                        FileLogger.info(TAG, "DEBUG TRUE");
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Request code 4 is matched in onRequestPermissionsResult, which
                                // then runs the flow.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                                FileLogger.info(TAG, "REQUSTING PERMISSION");
                            } else {
                                runFlow();
                            }
                        } else {
                            runFlow();
                        }
                    } else {
                        runFlow();
                    }
                }
            });
            // Start Flow With New Thread
            flowTread.start();

        }
        FileLogger.info(TAG, "END Splash Init");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 4 and 2 run the flow whatever the grant results, so a refused permission still
        // starts the request.
        switch (requestCode) {
            case 4:
            case 2:
                runFlow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
