/*
 * Robolectric tests of the settings tab (tab 3) and the screens it opens: about, help, sign-out,
 * Z-Wave reset, alert history and alert switches. Each test seeds standIn, signs in, launches
 * SplashActivity and navigates with Launcher. It then checks the effect in standIn's maps (homes,
 * tokens, devices, users) or checks what the views show. device() extends the shared lock builder
 * with a "radio" field, so the reset test can mix a "ZWave" device with a "cloud" one.
 */
package com.cybemex.smarthome.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;
import com.cybemex.smarthome.ui.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    @Test
    public void aboutShowsTheHubsFirmwareVersion() {
        long id = standIn.addUser("abe", "pw", "Abe", "abe@example.com");
        long home = standIn.addHome(id, "Home");
        long hub = standIn.addGateway(home, id, "Hub", "SN-1");
        // The firmware version is written into the gateway's JSON after addGateway, so the about
        // page must show whatever standIn serves, here "2.4.1".
        standIn.gateways.get(hub).addProperty("version", "2.4.1");
        Launcher.signIn("abe", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(3);
        Activity about = launcher.click(R.id.settings_about_layout);

        assertTrue(about instanceof AboutActivity);
        assertEquals("2.4.1", ((TextView) about.findViewById(R.id.about_fw_version_text)).getText().toString());
        // The model number field shows the serial passed to addGateway, "SN-1", not a separate
        // model field.
        assertEquals("SN-1", ((TextView) about.findViewById(R.id.about_model_num)).getText().toString());

        // the owner removes the hub's home
        launcher.click(R.id.about_remove_layout);
        // Removal needs the confirm dialog. settle then lets the delete finish before the home is
        // checked gone from standIn.homes.
        Launcher.confirmDialog();
        launcher.settle();
        assertFalse(standIn.homes.containsKey(home));
    }

    @Test
    public void theHelpPageOpensTheSupportSitesArticles() {
        long id = standIn.addUser("hel", "pw", "Hel", "hel@example.com");
        standIn.addHome(id, "Home");
        Launcher.signIn("hel", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);
        launcher.tab(3);
        Activity help = launcher.click(R.id.settings_help_layout);

        Launcher.tap(help.findViewById(R.id.help_compatible_devices));
        // Idling the main looper runs the work the tap posted, so the started intent exists when
        // it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // The article opens outside the app as an ACTION_VIEW intent. The test checks only the
        // intent's action and data, not a browser.
        android.content.Intent link = org.robolectric.Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.support.example/support/hub-compatible-devices/", link.getDataString());
    }

    @Test
    public void signingOutEndsTheSessionOnTheWelcomePage() {
        long id = standIn.addUser("bea", "pw", "Bea", "bea@example.com");
        standIn.addHome(id, "Home");
        Launcher.signIn("bea", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(3);
        Activity shown = launcher.click(R.id.settings_sign_out_layout);

        // Sign-out must land on SetupActivity showing "Welcome", and standIn.tokens must hold no
        // token for this user, so the session ends in standIn too.
        assertTrue(shown instanceof SetupActivity);
        assertTrue(Launcher.visibleTexts(shown).contains("Welcome"));
        assertFalse(standIn.tokens.containsValue(id));
    }

    @Test
    public void resettingZWaveRemovesTheResetZWaveDevice() {
        long id = standIn.addUser("cid", "pw", "Cid", "cid@example.com");
        long home = standIn.addHome(id, "Home");
        // One "ZWave" lock and one "cloud" lamp, both with no properties. Only the device listed
        // in standIn.resettingDevices may disappear.
        long lock = standIn.addDevice(home, device("Front door", "ZWave"));
        long bulb = standIn.addDevice(home, device("Lamp", "cloud"));
        // the user has started the lock's reset on the lock itself
        standIn.resettingDevices.add(lock);
        Launcher.signIn("cid", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);
        launcher.tab(3);
        launcher.click(R.id.settings_help_layout);
        Activity reset = launcher.click(R.id.help_reset_zwave_devices);

        launcher.click(R.id.z_reset_button);
        // Lets the reset screen's timed steps run before the devices and the done layout are
        // checked.
        Launcher.settleTime();

        assertFalse(standIn.devices.containsKey(lock));
        // The lamp was never in resettingDevices and must remain; the reset removes only the
        // device being reset.
        assertTrue(standIn.devices.containsKey(bulb));
        assertEquals(android.view.View.VISIBLE, reset.findViewById(R.id.z_reset_done_layout).getVisibility());
    }

    @Test
    public void theHistoryListsTheStandInsEvents() {
        long id = standIn.addUser("dot", "pw", "Dot", "dot@example.com");
        long home = standIn.addHome(id, "Home");
        long lock = standIn.addDevice(home, device("Side door", "ZWave",
                property(30, "locked", "boolean", "true"), property(31, "battery", "integer", "80")));
        // Records one event, capability 30 on the lock set to "true". The history must render it
        // as alerts_history_lock_locked formatted with the device name.
        standIn.recordHistory(lock, 30, "true");
        Launcher.signIn("dot", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(3);
        Activity alerts = launcher.click(R.id.alerts_layout);
        Launcher.settleTime();

        android.support.v7.widget.RecyclerView history = Launcher.laidOut(alerts.getWindow().getDecorView(), R.id.listView);
        assertTrue(Launcher.texts(history).contains(alerts.getString(R.string.alerts_history_lock_locked, "Side door")));
    }

    @Test
    public void anAlertSwitchedOffIsUnsubscribedInTheStandIn() {
        long id = standIn.addUser("eve", "pw", "Eve", "eve@example.com");
        long home = standIn.addHome(id, "Home");
        long lock = standIn.addDevice(home, device("Porch door", "ZWave",
                property(30, "locked", "boolean", "true"), property(31, "battery", "integer", "80")));
        // One subscription fires when capability 30 equals "false". It is nested as
        // subscriptions.subscriptions on the user JSON, the same path the final assertion counts.
        com.google.gson.JsonObject trigger = new com.google.gson.JsonObject();
        trigger.addProperty("deviceId", lock);
        trigger.addProperty("capabilityId", 30);
        trigger.addProperty("compareBy", "eq");
        trigger.addProperty("expectedValue", "false");
        com.google.gson.JsonArray triggers = new com.google.gson.JsonArray();
        triggers.add(trigger);
        com.google.gson.JsonObject subscriptions = new com.google.gson.JsonObject();
        subscriptions.add("subscriptions", triggers);
        standIn.users.get(id).add("subscriptions", subscriptions);
        Launcher.signIn("eve", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(3);
        Activity alerts = launcher.click(R.id.alerts_layout);
        android.widget.ExpandableListView list = alerts.findViewById(R.id.alerts_expandableListView);
        // Robolectric's TabHost does not show the current tab's content, as a device's does
        list.setVisibility(android.view.View.VISIBLE);
        // Runs one second of main-looper time so the list's data loads before the group is
        // inspected.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // the device's group opens on a tap, showing its alert switches
        if (!list.isGroupExpanded(0)) {
            Launcher.tap(list.getChildAt(0));
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Every visible switch that is on gets tapped once, turning it off. Rows without
        // switch_onOff_actuator return null and are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.CompoundButton toggle = list.getChildAt(i).findViewById(R.id.switch_onOff_actuator);
            if (toggle != null && toggle.isChecked()) {
                Launcher.tap(toggle);
            }
        }
        Launcher.settleTime();

        // Turning the only switch off must leave the nested subscriptions array empty.
        assertEquals(0, standIn.users.get(id).getAsJsonObject("subscriptions").getAsJsonArray("subscriptions").size());
    }

    /** A lock that the hub reaches over the given radio. */
    private static com.google.gson.JsonObject device(String name, String radio, com.google.gson.JsonObject... properties) {
        // Starts from the lock builder with the given properties, which may be none as in the
        // reset test, then adds "radio".
        com.google.gson.JsonObject device = lock(name, properties);
        device.addProperty("radio", radio);
        return device;
    }
}
