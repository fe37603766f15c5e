/*
 * Hands every received GCM message bundle to PushNotificationManager, which applies data changes
 * and may post a notification.
 */
package com.cybemex.smarthome.pushnotification;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        PushNotificationManager.getInstance().handlePushMessage(bundle);
    }
}
