/*
 * Receives the delete broadcast that PushNotificationManager attaches to each notification, and
 * asks SmartHomeClient to remove the alert with the id carried in DISMISS_NOTIFICATION.
 */
package com.cybemex.smarthome.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybemex.smarthome.network.SmartHomeClient;

public class NotificationDismissListener extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            // A missing extra falls back to id 0.
            SmartHomeClient.getInstance().removeAlertById(intent.getIntExtra("DISMISS_NOTIFICATION", 0));
        }
    }

}
