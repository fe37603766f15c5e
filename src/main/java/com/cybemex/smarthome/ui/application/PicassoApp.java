/*
 * Application class whose onCreate records itself as the static instance and plants a file-logging
 * Timber tree. It then chains a crash handler in front of the existing default one, logs package
 * and device details, and starts connecting a GoogleApiClient for the location API. Analytics
 * events pass through synchronized helpers into sendEventWithValue, which builds a hit and sends
 * it on a Tracker created on first use.
 */
package com.cybemex.smarthome.ui.application;

import timber.log.Timber;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.cybemex.smarthome.logging.CrashReporter;
import com.cybemex.smarthome.logging.TimberFileTree;

/**
 * First application class
 */
public class PicassoApp extends Application {

    /**
     * Null until onCreate runs; getInstance and getAppContext both return it.
     */
    private static PicassoApp instance;
    private com.squareup.leakcanary.RefWatcher refWatcher;

    private GoogleApiClient googleApiClient;

    public static PicassoApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static void setLogEnabled(boolean isEnabled) {
        // Intentionally empty.
    }

    public static void setLogEnabledForTag(boolean isEnabled, String tag) {
        // Intentionally empty.
    }

    /**
     * Installing custom UncaughtExceptionHandler so we can get some logs
     * upon a fatal crash.
     * At the end we call the default handler so the system can handle it.
     */
    private void installCrashHandler() {
        // Captured before the replacement is installed, so the new handler can forward to whatever
        // handled uncaught exceptions before it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler exHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Logs first, then reports, then forwards, so the process still ends the usual way
                // after the crash is recorded.
                Timber.tag("FATAL UNHANDLED CRASH").e(throwable);
                CrashReporter.reportCrash(throwable);
                defaultHandler.uncaughtException(thread, throwable);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(exHandler);
    }

    /**
     * Logging information about device, app, os which should help us
     * with investigating of bugs.
     */
    private void logStartupInfo() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
            Timber.i("Package Name : %s\nApp Version : %s\nPackage Version Code %d\nPackage version name : %s\nDevice Info : %s-%s\nOS Info %s - %d",
                    pInfo.packageName, "release", 350, pInfo.versionName, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        } catch (Exception ex) {
            // Any failure, such as the package lookup throwing, is only logged, so startup
            // continues.
            Timber.e("Failed to log startup information");
            Timber.e(ex);
        }
    }


    private Tracker      tracker;


    /**
     * Creates the tracker on the first send; the method and the send helpers are synchronized, so
     * two concurrent first sends cannot create two trackers.
     */
    private synchronized Tracker getTracker() {

        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.enableAutoActivityReports(this);
            analytics.setDryRun(true);

            // Get tracker.
            tracker = analytics.newTracker("UA-XXXXXXXX-X");
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
        }
        return tracker;
    }

    public synchronized void sendEvent(String category, String action) {
        sendEventWithValue(category, action, null, null);
    }

    public synchronized void sendEventWithLabel(String category, String action, String label) {
        sendEventWithValue(category, action, label, null);
    }

    /**
     * Each builder field is set only when present. For example, sendEvent("ui", "tap") sets
     * category and action and leaves label and value unset; empty strings count as absent.
     */
    public synchronized void sendEventWithValue(String category, String action, String label, Long value) {

        // A null label or value is formatted as the text null, so this log line works for every
        // overload.
        Timber.i("GA event : Category : %s - Action : %s - Label : %s - Value : %d", category, action, label, value);
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        if (!TextUtils.isEmpty(category)) {
            eb.setCategory(category);
        }
        if (!TextUtils.isEmpty(action)) {
            eb.setAction(action);
        }
        if (!TextUtils.isEmpty(label)) {
            eb.setLabel(label);
        }
        if (value != null) {
            eb.setValue(value);
        }
        getTracker().send(eb.build());
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static accessors work for anything the later startup steps call.
        instance = this;
        refWatcher = null;

        // Planted before the crash handler and the startup logging, so their Timber calls reach
        // this tree.
        Timber.plant(new TimberFileTree());

        // Installing CrashHandler
        installCrashHandler();

        // Logging app, device, os info for debug purposes
        logStartupInfo();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        // connect() returns before the connection completes, so getGoogleApiClient can hand out a
        // client that is not connected yet.
        googleApiClient.connect();

    }

}
