/*
 * Wraps one in-process broadcast in a Runnable so that it can be sent later, when run is called.
 */
package com.cybemex.lib_mf_signin.controller;

import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class LocalBroadcastRunnable implements Runnable {

    final ServiceStopHelper serviceStopHelper;

    final Service service;
    final Intent intent;

    public LocalBroadcastRunnable(ServiceStopHelper serviceStopHelper,
                               Service service, Intent intent) {
        this.serviceStopHelper = serviceStopHelper;

        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Uses the stored service as the Context for LocalBroadcastManager, so the intent reaches
        // only receivers registered in this app process.
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
