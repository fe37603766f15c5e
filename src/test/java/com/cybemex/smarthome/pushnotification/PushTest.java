package com.cybemex.smarthome.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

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

        Robolectric.buildService(PushInstanceIDListenerService.class).create().get().onTokenRefresh();
        Await.networkQuiet();

        JsonObject registrations = standIn.users.get(id).getAsJsonObject("pushRegistrations");
        String instance = registrations.keySet().iterator().next();
        assertEquals(standIn.pushTokens.get(instance), registrations.get(instance).getAsString());
    }

    @Test
    public void aDeviceMessageShowsANotificationUpdatesTheDeviceAndDismissingClearsIt() throws Exception {
        long id = standIn.addUser("ray", "pw", "Ray", "ray@example.com");
        long home = standIn.addHome(id, "Home");
        JsonObject locked = property(30, "locked", "boolean", "false");
        long lock = standIn.addDevice(home, lock("Hall lock", locked));
        Launcher.signIn("ray", "pw");
        new Launcher().launch(SplashActivity.class);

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

        shown.deleteIntent.send();
        Await.until(() -> notifications.size() == 0);
    }
}
