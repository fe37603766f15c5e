/*
 * Opens a device's control page the way a user would, from the first card of a one-device
 * dashboard, and checks that its switches, buttons, spinner and name field reach standIn. device
 * and the per-kind builders produce a device's JSON: a name, category, vendor, type and a property
 * list that begins with is_online true at capability 100. Most checks read values back through
 * value from the same JsonObject that was registered with addDevice. The wait, Await.networkQuiet
 * or Launcher.settleTime, has to sit between the tap and that read. Other tests look at standIn's
 * device, cloud-account and subscription stores, at shared preferences or at started activities.
 */
package com.cybemex.smarthome.ui.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest extends StandInTest {

    /**
     * Extra properties follow the online flag in the order given. The type is fixed here, and
     * callers that need another type overwrite it after building, as the camera and motion sensor
     * do.
     */
    static JsonObject device(String name, String category, String vendor, JsonObject... properties) {
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("category", category);
        device.addProperty("vendor", vendor);
        device.addProperty("type", "LCT001");
        JsonArray list = new JsonArray();
        list.add(property(100, "is_online", "boolean", "true"));
        for (JsonObject property : properties) {
            list.add(property);
        }
        device.add("properties", list);
        return device;
    }


    /**
     * Returns the value of the first property with that name, or null when none matches. The scan
     * is linear in stored order, so a later duplicate name is never read.
     */
    static String value(JsonObject device, String name) {
        for (com.google.gson.JsonElement property : device.getAsJsonArray("properties")) {
            if (property.getAsJsonObject().get("name").getAsString().equals(name)) {
                return property.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    /** Signs in as a new owner of one home with the device, and opens the device's control page. */
    private Activity open(String user, JsonObject device) {
        // Each call makes a fresh user and home holding only this device, so the list's first
        // child is this device's card.
        long id = standIn.addUser(user, "pw", user, user + "@example.com");
        long home = standIn.addHome(id, "Home");
        standIn.addDevice(home, device);
        Launcher.signIn(user, "pw");
        Launcher launcher = new Launcher();
        Activity main = launcher.launch(SplashActivity.class);
        RecyclerView devices = Launcher.laidOut(main.getWindow().getDecorView(), R.id.dashboard_device_list_rv);
        // Tapping the card opens the control screen. settle returns the top activity, which must
        // be a DeviceControlActivity for the test to continue.
        Launcher.tap(devices.getChildAt(0).findViewById(R.id.item_gadget_cardview));
        Activity control = launcher.settle();
        assertTrue(control instanceof DeviceControlActivity);
        return control;
    }

    private static JsonObject hallLight() {
        // Seven properties at capabilities 1 to 7, with "on" starting at "false" so the switch
        // test can see it become "true".
        return device("Hall light", "Bulb", "Philips Hue", property(1, "on", "boolean", "false"),
                property(2, "brightness", "integer", "200"), property(3, "ct", "integer", "300"),
                property(4, "hue", "integer", "1000"), property(5, "sat", "integer", "100"),
                property(6, "effect", "string", "NONE"), property(7, "colormode", "string", "CT"));
    }

    @Test
    public void theLightsSwitchTurnsItOn() {
        JsonObject bulb = hallLight();
        Activity control = open("lea", bulb);

        // The check after networkQuiet reads the registered object, so it relies on the switch's
        // request having updated "on" there.
        Launcher.tap(((CompoundButton) control.findViewById(R.id.gadget_control_switch)));
        Await.networkQuiet();

        assertEquals("true", value(bulb, "on"));
    }

    /** A Nest thermostat heating to the given set point, in Fahrenheit, bounded 50 to 90. */
    static JsonObject thermostat(String setPoint) {
        // The set point carries constraints of 50 and 90. The same bounds object is then attached
        // to every other temperature property built below.
        JsonObject target = property(10, "target_temperature_f", "float", setPoint);
        JsonObject bounds = new JsonObject();
        bounds.addProperty("min", 50);
        bounds.addProperty("max", 90);
        target.add("constraints", bounds);
        JsonObject device = device("Hall thermostat", "Thermostat", "Nest", target,
                property(11, "temperature_scale", "string", "FAHRENHEIT"),
                property(12, "hvac_mode", "string", "HEAT"), property(13, "hvac_state", "string", "heating"),
                property(14, "ambient_temperature_f", "float", "68"), property(15, "ambient_temperature_c", "float", "20"),
                property(16, "is_locked", "boolean", "false"), property(17, "away", "string", "home"));
        // Capability ids continue from 20, one per name. The thirteen names below take ids 20 to
        // 32, each starting at "60".
        int capability = 20;
        for (String name : new String[] {"target_temperature_c", "target_temperature_high_c", "target_temperature_high_f",
                "target_temperature_low_c", "target_temperature_low_f", "eco_temperature_high_c", "eco_temperature_high_f",
                "eco_temperature_low_c", "eco_temperature_low_f", "locked_temp_max_c", "locked_temp_max_f",
                "locked_temp_min_c", "locked_temp_min_f"}) {
            JsonObject other = property(capability++, name, "float", "60");
            other.add("constraints", bounds);
            device.getAsJsonArray("properties").add(other);
        }
        return device;
    }

    @Test
    public void theThermostatsUpButtonRaisesItsSetPoint() {
        JsonObject thermostat = thermostat("70");
        Activity control = open("tom", thermostat);

        // One press of the up button moves the set point from 70 to 72, so the step checked is 2.
        Launcher.tap(control.findViewById(R.id.btnUp));
        Launcher.settleTime();

        assertEquals(72f, Float.parseFloat(value(thermostat, "target_temperature_f")), 0.01f);
    }

    @Test
    public void removingTheLastNestDeviceUnlinksTheNestAccount() {
        JsonObject thermostat = thermostat("70");
        // The vendor is overwritten in upper case after building. A cloud account with the
        // matching apiType is then stored for the same owner, so deleting the device has an
        // account to remove.
        thermostat.addProperty("vendor", "NEST");
        Activity control = open("uma", thermostat);
        long owner = standIn.userByLogin("uma").get("id").getAsLong();
        JsonObject account = new JsonObject();
        long accountId = standIn.nextId();
        account.addProperty("id", accountId);
        account.addProperty("apiType", "NEST");
        account.addProperty("userId", owner);
        standIn.cloudAccounts.put(accountId, account);

        // The delete entry is fired through the activity's shadow menu, its confirmation is
        // accepted, and settleTime lets the calls finish.
        org.robolectric.Shadows.shadowOf(control).clickMenuItem(R.id.gadgets_delete);
        Launcher.confirmDialog();
        Launcher.settleTime();

        // The device id is read from the object that was registered in open.
        assertFalse(standIn.devices.containsKey(thermostat.get("id").getAsLong()));
        assertFalse(standIn.cloudAccounts.containsKey(accountId));
    }

    @Test
    public void aSetPointAboveTheBoundIsNotSent() {
        // Starting at the upper bound of 90, one up press would give 92, outside the constraints.
        // The stored value must stay at 90.
        JsonObject thermostat = thermostat("90");
        Activity control = open("tia", thermostat);
        // the dial draws its heating picture
        android.view.View dial = control.findViewById(R.id.temperature_monitor);
        dial.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));

        Launcher.tap(control.findViewById(R.id.btnUp));
        Launcher.settleTime();

        assertEquals(90f, Float.parseFloat(value(thermostat, "target_temperature_f")), 0.01f);
    }

    /** Opens an unlocked lock, online or not, as a new owner, and taps its lock control; returns the lock. */
    private JsonObject tapUnlockedLock(String user, boolean online) {
        // The online flag is passed as its own property at capability 100, alongside "locked"
        // false at capability 30. The control tapped is the first child of the lock switch
        // container.
        JsonObject lock = lock("Front door", property(100, "is_online", "boolean", String.valueOf(online)), property(30, "locked", "boolean", "false"));
        Activity control = open(user, lock);
        Launcher.tap(((android.view.ViewGroup) control.findViewById(R.id.lock_control_switch_drawable)).getChildAt(0));
        Launcher.settleTime();
        return lock;
    }

    @Test
    public void tappingTheLockLocksIt() {
        // An online, unlocked lock reads "true" for locked after one tap.
        assertEquals("true", value(tapUnlockedLock("lou", true), "locked"));
    }

    @Test
    public void anOfflineLocksControlsTakeNoTap() {
        // With is_online false, the same tap leaves locked at "false".
        assertEquals("false", value(tapUnlockedLock("oli", false), "locked"));
    }

    @Test
    public void pickingEcoOnANestThermostatSetsItAndOffersToStopItsNotice() {
        JsonObject thermostat = thermostat("70");
        Activity control = open("eli", thermostat);

        ((android.widget.Spinner) control.findViewById(R.id.spinnerHVAC)).setSelection(3);
        // Selecting spinner position 3 and settling must leave hvac_mode at "ECO".
        Launcher.settleTime();

        assertEquals("ECO", value(thermostat, "hvac_mode"));
        // Picking eco shows a notice dialog, and ticking its checkbox must write false under
        // popupEcoModeAlert. The read defaults to true, so the check passes only if the key was
        // written.
        Launcher.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.checkbox));
        assertFalse(control.getSharedPreferences("EcoModeAlert", 0).getBoolean("popupEcoModeAlert", true));
    }

    @Test
    public void armingTheMotionSensorSubscribesToItsAlerts() {
        // The sensor's "state" sits at capability 40, which the subscription must point to. Its
        // type is overwritten with the same text as its category.
        JsonObject sensor = device("Porch sensor", "Home Security Sensor", "Fibaro", property(40, "state", "boolean", "false"),
                property(41, "temperature", "float", "20"), property(42, "luminance", "integer", "30"),
                property(43, "seismic", "float", "0"), property(44, "battery", "integer", "90"),
                property(45, "sensitivity", "integer", "8"));
        sensor.addProperty("type", "Home Security Sensor");
        Activity control = open("mia", sensor);

        Launcher.tap(control.findViewById(R.id.motion_control_sub_switch));
        Await.networkQuiet();

        // The first entry of the user's stored subscriptions must name capability 40 and this
        // device's id.
        JsonObject trigger = standIn.userByLogin("mia").getAsJsonObject("subscriptions").getAsJsonArray("subscriptions").get(0).getAsJsonObject();
        assertEquals(40, trigger.get("capabilityId").getAsInt());
        assertEquals(sensor.get("id").getAsInt(), trigger.get("deviceId").getAsInt());
    }

    /** Opens the header's name for editing, types the name and presses Done. */
    private static void typeName(Activity control, String typed) {
        // Tapping the header text opens the name editor. Calling onEditorAction with
        // IME_ACTION_DONE plays the keyboard's Done key.
        Launcher.tap(control.findViewById(R.id.gadget_control_name_tv));
        android.widget.EditText name = control.findViewById(R.id.control_device_name_et);
        name.setText(typed);
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aClearedNameGoesBackToTheDevicesName() {
        Activity control = open("len", hallLight());

        // An empty name falls back to the device's own name in the header.
        typeName(control, "");

        assertEquals("Hall light", ((android.widget.TextView) control.findViewById(R.id.gadget_control_name_tv)).getText().toString());
    }

    @Test
    public void aDeviceRenamedAndThenNamedBackIsStoredUnderItsFirstName() {
        JsonObject light = hallLight();
        Activity control = open("ren", light);

        // The device is renamed away and back, waiting for the network after each rename. The name
        // on the registered object must end up as the first one.
        for (String typed : new String[] {"Porch light", "Hall light"}) {
            typeName(control, typed);
            Await.networkQuiet();
        }

        assertEquals("Hall light", light.get("name").getAsString());
    }

    private static JsonObject camera(String webUrl) {
        // Ten properties sit at capabilities 50 to 59, with streaming off. webUrl fills web_url
        // and may be null, which the last test uses.
        JsonObject camera = device("Garden camera", "Camera", "Nest", property(50, "is_streaming", "boolean", "false"),
                property(51, "is_audio_input_enabled", "boolean", "true"), property(52, "web_url", "string", webUrl),
                property(53, "last_event_web_url", "string", "http://127.0.0.1/event"),
                property(54, "last_event_has_sound", "boolean", "false"), property(55, "last_event_has_motion", "boolean", "true"),
                property(56, "last_event_start_time", "string", "2026-12-01T10:00:00.000Z"),
                property(57, "snapshot_url", "string", "http://127.0.0.1/snapshot"),
                property(58, "last_event_image_url", "string", "http://127.0.0.1/image"),
                property(59, "last_event_animated_image_url", "string", "http://127.0.0.1/animated"));
        camera.addProperty("type", "Nest Camera");
        return camera;
    }

    @Test
    public void theCamerasSwitchStartsStreaming() {
        JsonObject camera = camera("http://127.0.0.1/live");
        Activity control = open("cal", camera);

        // The switch is looked up inside the stream row, and networkQuiet waits before
        // is_streaming is read back.
        Launcher.tap(((CompoundButton) control.findViewById(R.id.camera_control_stream).findViewById(R.id.gadget_control_switch)));
        Await.networkQuiet();

        assertEquals("true", value(camera, "is_streaming"));
    }

    @Test
    public void aCameraWithoutAStreamAddressOpensNothingFromItsLiveFeedRow() {
        // With web_url null, tapping the live feed row must neither finish this screen nor start
        // an activity. getNextStartedActivity returns null when none was started.
        Activity control = open("cam", camera(null));

        Launcher.tap(control.findViewById(R.id.camera_control_live_feed));

        assertFalse(control.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
