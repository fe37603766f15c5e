package com.cybemex.smarthome.pushnotification;

import com.google.android.gms.iid.InstanceIDListenerService;

import c.a.a_2;

public class PushInstanceIDListenerService extends InstanceIDListenerService {
    @Override public void onTokenRefresh() {
        a_2.c("Token Refreshed");
        // Runs refreshToken on this thread, not through refreshTokenInBackground.
        PushNotificationManager.getInstance().refreshToken();
    }
}
