/*
 * Exercises the app's push handling under Robolectric through two services: the token-refresh
 * listener and the message listener, which is fed Bundles through onMessageReceived. Each test
 * first adds a user and a home in standIn and signs in with Launcher. It then checks the outcome
 * in standIn's records, in the shadowed NotificationManager, or in the alert list stored in
 * Preferences under new_alert. Await.networkQuiet and Await.until let the asynchronous work finish
 * before the assertions run.
 */
package com.cybemex.smarthome.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    @Test
    public void aRefreshedTokenIsRegisteredWithTheCloud() {
        long id = standIn.addUser("pia", "pw", "Pia", "pia@example.com");
        standIn.addHome(id, "Home");
        Launcher.signIn("pia", "pw");

        // Robolectric builds and creates the service, and onTokenRefresh is then called directly,
        // as the platform would call it when a new token is issued.
        Robolectric.buildService(PushInstanceIDListenerService.class).create().get().onTokenRefresh();
        Await.networkQuiet();

        JsonObject registrations = standIn.users.get(id).getAsJsonObject("pushRegistrations");
        // Registrations are keyed by instance; the test takes the first key, so an empty object
        // makes next() throw and the test fail.
        String instance = registrations.keySet().iterator().next();
        assertEquals(standIn.pushTokens.get(instance), registrations.get(instance).getAsString());
    }

    @Test
    public void aDeviceMessageShowsANotificationUpdatesTheDeviceAndDismissingClearsIt() throws Exception {
        long id = standIn.addUser("ray", "pw", "Ray", "ray@example.com");
        long home = standIn.addHome(id, "Home");
        // Property 30, named locked, starts false; the push below reports it as true.
        JsonObject locked = property(30, "locked", "boolean", "false");
        long lock = standIn.addDevice(home, lock("Hall lock", locked));
        Launcher.signIn("ray", "pw");
        new Launcher().launch(SplashActivity.class);

        // The message names the property and the device by id, both as strings, and gives the new
        // value as a JSON array in fields; its message text becomes the notification's content
        // text, as checked below.
        Bundle message = new Bundle();
        message.putString("type", "DEVICE_PROPERTY");
        message.putString("id", locked.get("propertyId").getAsString());
        message.putString("device_id", String.valueOf(lock));
        message.putString("fields", "[{\"value\":\"true\"}]");
        message.putString("title", "Hall lock");
        message.putString("message", "Hall lock was locked");
        Robolectric.buildService(PushListenerService.class).create().get().onMessageReceived("cloud", message);
        Await.networkQuiet();

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Hall lock was locked", shadowOf(shown).getContentText().toString());
        AtomicReference<String> cached = new AtomicReference<>();
        // Reads the property back through the client and asserts right after the call, with no
        // wait, so the callback must run before getGadgetProperty returns and already see the
        // value the push set.
        SmartHomeClient.getInstance().getGadgetProperty((int) lock, locked.get("propertyId").getAsInt(), new ResultCallback<GadgetProperty>() {
            @Override
            protected void onSuccess(GadgetProperty property) {
                cached.set(property.getValue());
            }

            @Override
            protected void onFailure(String message) {
                cached.set(message);
            }
        });
        assertEquals("true", cached.get());

        // Firing the delete intent, as dismissing the notification would, must cancel it; the wait
        // allows the cancel to be handled asynchronously.
        shown.deleteIntent.send();
        Await.until(() -> notifications.size() == 0);
    }

    @Test
    public void anOverheatingHubIsNotifiedAndTheEarlierAlertsAreKept() {
        long id = standIn.addUser("oli", "pw", "Oli", "oli@example.com");
        standIn.addHome(id, "Home");
        Launcher.signIn("oli", "pw");
        new Launcher().launch(SplashActivity.class);
        // Counts the local new_alert broadcasts, one for each alert update.
        AtomicInteger alertUpdates = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                alertUpdates.incrementAndGet();
            }
        }, new IntentFilter("new_alert"));
        PushListenerService service = Robolectric.buildService(PushListenerService.class).create().get();
        // Sends five untyped notices, and each one waits for its own broadcast so the count stays
        // in step; after the third notice, for example, the wait is for exactly 3.
        for (int i = 1; i <= 5; i++) {
            Bundle notice = new Bundle();
            notice.putString("title", "Notice " + i);
            notice.putString("message", "Message " + i);
            service.onMessageReceived("cloud", notice);
            int notices = i;
            Await.until(() -> alertUpdates.get() == notices);
        }

        // The number of alerts stored after the five notices is read from the JSON array in
        // Preferences, and the thermal alert must leave it unchanged.
        int stored = new JsonParser().parse(Preferences.getInstance().getString("new_alert", "")).getAsJsonArray().size();
        // A typed alert of kind THERMAL and level WARNING still sends a broadcast, making six, and
        // shows a notification titled with thermal_alert_overheat_title rather than the Bundle's
        // own title, Hub.
        Bundle hot = new Bundle();
        hot.putString("type", "alert");
        hot.putString("kind", "THERMAL");
        hot.putString("level", "WARNING");
        hot.putString("title", "Hub");
        hot.putString("message", "Hub is hot");
        service.onMessageReceived("cloud", hot);
        Await.until(() -> alertUpdates.get() == 6);

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // The thermal notification is taken to be the last one posted.
        Notification last = notifications.getAllNotifications().get(notifications.size() - 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.thermal_alert_overheat_title),
                shadowOf(last).getContentTitle().toString());
        assertEquals(stored, new JsonParser().parse(Preferences.getInstance().getString("new_alert", "")).getAsJsonArray().size());
    }
}
