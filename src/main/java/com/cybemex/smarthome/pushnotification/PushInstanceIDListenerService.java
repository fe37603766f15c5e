/*
 * When Play services report a changed token, PushNotificationManager fetches the new token and
 * registers it again.
 */
package com.cybemex.smarthome.pushnotification;

import com.google.android.gms.iid.InstanceIDListenerService;

import timber.log.Timber;

public class PushInstanceIDListenerService extends InstanceIDListenerService {
    @Override public void onTokenRefresh() {
        Timber.i("Token Refreshed");
        PushNotificationManager.getInstance().refreshToken();
    }
}
