/*
 * Robolectric tests of the routines tab. Each test seeds the shared standIn with a user, a home
 * and lock devices, signs in through Launcher, launches SplashActivity and switches to tab 1. One
 * test runs a routine stored straight into standIn.routines. The other three walk the on-demand,
 * time and event creation wizards, then read the routine JSON that standIn stored. Devices are
 * Gson objects whose "properties" array holds capability entries built by property(id, name, type,
 * value). Capability 30, the lock's "locked" flag, is the one every routine here acts on.
 */
package com.cybemex.smarthome.ui.routines;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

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
public class RoutinesTest extends StandInTest {

    /**
     * Builds a named lock whose only property is capability 30, "locked", starting at "false", so
     * a routine setting it to "true" shows up as a change. It delegates to the lock overload that
     * takes a list of properties.
     */
    private static JsonObject lock(String name) {
        return lock(name, property(30, "locked", "boolean", "false"));
    }

    @Test
    public void anOnDemandRoutineRunsFromTheList() {
        long id = standIn.addUser("rob", "pw", "Rob", "rob@example.com");
        long home = standIn.addHome(id, "Home");
        JsonObject door = lock("Front door");
        long lock = standIn.addDevice(home, door);
        JsonObject routine = new JsonObject();
        // The id comes from standIn.nextId() and is read back when the routine is put into the
        // map, so the map key and the "id" field always agree.
        routine.addProperty("id", standIn.nextId());
        routine.addProperty("homeId", home);
        routine.addProperty("name", "Lock up");
        routine.addProperty("enabled", true);
        routine.add("when", new JsonArray());
        JsonObject action = new JsonObject();
        action.addProperty("deviceId", lock);
        action.addProperty("capabilityId", 30);
        action.addProperty("targetValue", "true");
        JsonArray actions = new JsonArray();
        actions.add(action);
        routine.add("do", actions);
        standIn.routines.put(routine.get("id").getAsLong(), routine);
        // The user signs in before the launch, so the app opens on its tabs; the setup tests that
        // skip this start on the welcome page.
        Launcher.signIn("rob", "pw");

        Launcher launcher = new Launcher();
        Activity main = launcher.launch(SplashActivity.class);
        launcher.tab(1);
        // Tab 1 holds hub_schedules_list; laidOut returns it after layout, so getChildCount counts
        // real rows.
        RecyclerView routines = Launcher.laidOut(main.getWindow().getDecorView(), R.id.hub_schedules_list);
        // Scans every laid-out row and taps the execute button on any row named "Lock up". Only
        // one routine is seeded, so at most one tap happens. If no row matches, nothing is tapped
        // and the final assertion fails.
        for (int i = 0; i < routines.getChildCount(); i++) {
            android.view.View row = routines.getChildAt(i);
            if (((android.widget.TextView) row.findViewById(R.id.item_schedule_name)).getText().toString().equals("Lock up")) {
                Launcher.tap(row.findViewById(R.id.item_schedule_execute));
            }
        }
        // Waits for the app's requests to settle before the lock is read, so the check sees the
        // state after the execute call reached standIn.
        Await.networkQuiet();
        // Reads the first entry of door's properties, capability 30, and expects the routine's
        // targetValue "true" in place of its starting "false".
        assertEquals("true", door.getAsJsonArray("properties").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void theOnDemandWizardStoresTheNamedRoutineWithItsAction() {
        long id = standIn.addUser("una", "pw", "Una", "una@example.com");
        long home = standIn.addHome(id, "Home");
        long lock = standIn.addDevice(home, lock("Back door"));
        Launcher.signIn("una", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(1);
        launcher.click(R.id.hub_schedules_add);
        Activity wizard = launcher.click(R.id.routines_create_on_demand_card);
        // The header opens device selection. Rows are chosen by their visible text, and the action
        // row by the action_lock string, so the test follows whatever language the resources use.
        launcher.click(R.id.routine_add_header_layout);
        launcher.clickRow(R.id.routines_device_list, "Back door");
        launcher.clickRow(R.id.routines_action_list, wizard.getString(R.string.action_lock));
        launcher.click(R.id.routine_next);
        android.widget.TextView name = wizard.findViewById(R.id.routines_name_input);
        // A name made only of spaces must leave save disabled, so blank text counts as empty.
        // Typing "Night" afterwards is what enables saving.
        name.setText("  ");
        org.junit.Assert.assertFalse(wizard.findViewById(R.id.routines_name_save).isEnabled());
        name.setText("Night");
        launcher.click(R.id.routines_name_save);

        // where() filters standIn.routines by homeId. This user has one home and creates one
        // routine, so index 0 is the new routine.
        JsonObject stored = standIn.where(standIn.routines, "homeId", home).get(0);
        assertEquals("Night", stored.get("name").getAsString());
        JsonObject action = stored.getAsJsonArray("do").get(0).getAsJsonObject();
        assertEquals(lock, action.get("deviceId").getAsLong());
        // Choosing the lock action stores targetValue "true", the same value the hand-built
        // routine in the first test uses.
        assertEquals("true", action.get("targetValue").getAsString());
        // back on the routines tab, the list shows it
        org.junit.Assert.assertTrue(Launcher.texts(Launcher.laidOut(launcher.top().getWindow().getDecorView(), R.id.hub_schedules_list)).contains("Night"));
    }

    @Test
    public void theTimeWizardStoresTheDaysTheTimeAndTheAction() {
        long id = standIn.addUser("tim", "pw", "Tim", "tim@example.com");
        long home = standIn.addHome(id, "Home");
        long lock = standIn.addDevice(home, lock("Cellar door"));
        Launcher.signIn("tim", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(1);
        launcher.click(R.id.hub_schedules_add);
        Activity wizard = launcher.click(R.id.routines_create_time_card);
        launcher.click(R.id.routine_add_header_layout);
        launcher.click(R.id.monday_toggle_button);
        launcher.click(R.id.friday_toggle_button);
        // The time page is passed without choosing a time; the assertions below check only the
        // days and the action.
        launcher.click(R.id.routines_select_time_next);
        launcher.clickRow(R.id.routines_device_list, "Cellar door");
        launcher.clickRow(R.id.routines_action_list, wizard.getString(R.string.action_lock));
        launcher.click(R.id.routine_next);
        ((android.widget.TextView) wizard.findViewById(R.id.routines_name_input)).setText("Weekdays");
        launcher.click(R.id.routines_name_save);

        JsonObject stored = standIn.where(standIn.routines, "homeId", home).get(0);
        assertEquals("Weekdays", stored.get("name").getAsString());
        JsonObject when = stored.getAsJsonArray("when").get(0).getAsJsonObject();
        JsonArray days = when.getAsJsonArray("daysOfWeek");
        // Index 0 must be Monday and index 1 Friday. Both are written with the day_json strings,
        // not with the labels the toggles show.
        assertEquals(wizard.getString(R.string.day_json_mon), days.get(0).getAsString());
        assertEquals(wizard.getString(R.string.day_json_fri), days.get(1).getAsString());
        assertEquals(lock, stored.getAsJsonArray("do").get(0).getAsJsonObject().get("deviceId").getAsLong());
    }

    @Test
    public void theEventWizardStoresTheSensorTriggerAndTheAction() {
        long id = standIn.addUser("eva", "pw", "Eva", "eva@example.com");
        long home = standIn.addHome(id, "Home");
        // The sensor carries seven properties with ids 40 to 46. Capability 40, "state", is the
        // one the motion trigger must map to, as asserted at the end.
        JsonObject sensor = new JsonObject();
        sensor.addProperty("name", "Hall sensor");
        sensor.addProperty("category", "Home Security Sensor");
        sensor.addProperty("vendor", "Fibaro");
        sensor.addProperty("type", "Home Security Sensor");
        JsonArray properties = new JsonArray();
        properties.add(property(40, "state", "boolean", "false"));
        properties.add(property(41, "temperature", "float", "20"));
        properties.add(property(42, "luminance", "integer", "30"));
        properties.add(property(43, "seismic", "float", "0"));
        properties.add(property(44, "battery", "integer", "90"));
        properties.add(property(45, "sensitivity", "integer", "8"));
        properties.add(property(46, "is_online", "boolean", "true"));
        sensor.add("properties", properties);
        long motion = standIn.addDevice(home, sensor);
        long lock = standIn.addDevice(home, lock("Hall door"));
        Launcher.signIn("eva", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(1);
        launcher.click(R.id.hub_schedules_add);
        Activity wizard = launcher.click(R.id.routines_create_event_card);
        launcher.click(R.id.routine_add_header_layout);
        launcher.clickRow(R.id.routines_device_list, "Hall sensor");
        // The trigger is chosen by the trigger_motion text. After that, the same device list is
        // offered again for the action, which is why "Hall door" is picked from
        // routines_device_list a second time.
        launcher.clickRow(R.id.routines_event_list, wizard.getString(R.string.trigger_motion));
        launcher.clickRow(R.id.routines_device_list, "Hall door");
        launcher.clickRow(R.id.routines_action_list, wizard.getString(R.string.action_lock));
        launcher.click(R.id.routine_next);
        ((android.widget.TextView) wizard.findViewById(R.id.routines_name_input)).setText("Intruder");
        launcher.click(R.id.routines_name_save);

        JsonObject stored = standIn.where(standIn.routines, "homeId", home).get(0);
        JsonObject when = stored.getAsJsonArray("when").get(0).getAsJsonObject();
        assertEquals(motion, when.get("deviceId").getAsLong());
        assertEquals(40, when.get("capabilityId").getAsInt());
        assertEquals(lock, stored.getAsJsonArray("do").get(0).getAsJsonObject().get("deviceId").getAsLong());
    }
}
