/*
 * Walks the pairing flow against standIn. In the first test a lock waiting to join is found
 * through the instruction pages, named, granted to one chosen home member and then shown on a
 * freshly launched dashboard. Its device record and each member's permission list are checked
 * afterwards. A second test follows the "don't see device" link to its screen, and a third
 * round-trips a DeviceType through a parcel with Parceler.
 */
package com.cybemex.smarthome.ui.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.parceler.Parcels;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class PairingTest extends StandInTest {

    @Test
    public void aWaitingLockIsPairedNamedAndShownOnTheDashboard() {
        long id = standIn.addUser("pat", "pw", "Pat", "pat@example.com");
        // Two further users get active home accounts. Only the first is granted the device later,
        // so the second's device list must stay empty.
        long home = standIn.addHome(id, "Home");
        long kim = standIn.addUser("kim", "pw", "Kim", "kim@example.com");
        long kimAccount = standIn.addHomeAccount(home, kim, false, "ACTIVE");
        long lea = standIn.addUser("lea", "pw", "Lea", "lea@example.com");
        long leaAccount = standIn.addHomeAccount(home, lea, false, "ACTIVE");
        // a user whose home account carries no permissions is listed too, left unchecked
        standIn.homeAccounts.get(standIn.addHomeAccount(home, standIn.addUser("max", "pw", "Max", "max@example.com"), false, "ACTIVE")).remove("permissions");
        // The lock is queued in waitingDevices with a radio and a serial. The instruction pages
        // then lead the flow on to it.
        JsonObject lock = lock("Keypad door lock");
        lock.addProperty("radio", "ZWave");
        lock.addProperty("serial", "KW-7");
        standIn.waitingDevices.add(lock);
        Launcher.signIn("pat", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        Activity pairing = launcher.click(R.id.dashboard_add_device_fab);
        launcher.click(R.id.pairing_locks_filter);
        launcher.clickRow(R.id.pairing_gadget_types, "Keypad door lock");
        android.support.v4.view.ViewPager steps = pairing.findViewById(R.id.pairing_instructions_view_pager);
        android.support.v4.view.ViewPager pages = pairing.findViewById(R.id.pairing_view_pager);
        // Each pass taps next on the current instruction page while the outer pager stays on page
        // 1. The cap of 10 ends the loop if pairing never moves on, in which case the assertion
        // below fails.
        for (int step = 0; step < 10 && pages.getCurrentItem() == 1; step++) {
            Launcher.tap(((com.cybemex.smarthome.ui.pairing.adapter.InstructionPagerAdapter) steps.getAdapter())
                    .getFragment(steps.getCurrentItem()).getView().findViewById(R.id.item_pairing_instruction_next));
            Launcher.settleTime();
        }
        com.cybemex.smarthome.ui.pairing.adapter.PairingPagerAdapter steps2 =
                (com.cybemex.smarthome.ui.pairing.adapter.PairingPagerAdapter) pages.getAdapter();
        // the lock joined the hub: the device-connected page leads on to naming it
        assertEquals(2, pages.getCurrentItem());
        // Page 2 leads to page 3, the naming page, whose first row receives the new name.
        Launcher.tap(steps2.getStep(2).getView().findViewById(R.id.pairing_next_button));
        Launcher.settleTime();
        assertEquals(3, pages.getCurrentItem());
        android.view.View rename = steps2.getStep(3).getView();
        android.support.v7.widget.RecyclerView names = Launcher.laidOut(rename, R.id.pairing_device_list);
        ((android.widget.TextView) names.getChildAt(0).findViewById(R.id.invite_rename_et)).setText("Garage door");
        Launcher.tap(rename.findViewById(R.id.pairing_next_button));
        Launcher.settleTime();
        android.view.View connect = steps2.getStep(4).getView();
        android.widget.CompoundButton everyone = connect.findViewById(R.id.pairing_permission_everyone_cb);
        // Everyone is unchecked if set, so only the user toggled next receives the device.
        if (everyone.isChecked()) {
            Launcher.tap(everyone);
        }
        android.support.v7.widget.RecyclerView users = Launcher.laidOut(connect, R.id.permission_user_list);
        // Only the row whose texts include the first added member's name is toggled.
        for (int i = 0; i < users.getChildCount(); i++) {
            if (Launcher.texts(users.getChildAt(i)).contains("Kim")) {
                Launcher.tap(users.getChildAt(i).findViewById(R.id.item_pairing_user_toggle));
            }
        }
        Launcher.tap(connect.findViewById(R.id.pairing_finish_button));
        Launcher.settleTime();

        // The device stored under the home must carry the typed name. Its id must also be the
        // first entry in the toggled member's device permissions.
        JsonObject paired = standIn.where(standIn.devices, "homeId", home).get(0);
        assertEquals("Garage door", paired.get("name").getAsString());
        long device = paired.get("id").getAsLong();
        assertEquals(device, standIn.homeAccounts.get(kimAccount).getAsJsonObject("permissions")
                .getAsJsonArray("devices").get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(0, standIn.homeAccounts.get(leaAccount).getAsJsonObject("permissions").getAsJsonArray("devices").size());
        assertTrue(pairing.isFinishing());
        // A new launch from the splash screen rebuilds the dashboard, whose list must contain the
        // new name.
        RecyclerView dashboard = Launcher.laidOut(new Launcher().launch(SplashActivity.class).getWindow().getDecorView(),
                R.id.dashboard_device_list_rv);
        assertTrue(Launcher.texts(dashboard).contains("Garage door"));
    }

    @Test
    public void withNothingToPairTheUserReachesTheNoDevicePage() {
        long id = standIn.addUser("ned", "pw", "Ned", "ned@example.com");
        standIn.addHome(id, "Home");
        Launcher.signIn("ned", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);
        launcher.click(R.id.dashboard_add_device_fab);

        // The link opens NoDeviceActivity, whose text must equal the
        // pairing_dont_see_device_cloud_1 string.
        Activity noDevice = launcher.click(R.id.pairing_filter_dont_see_device);

        assertTrue(noDevice instanceof com.cybemex.smarthome.ui.pairing.views.NoDeviceActivity);
        assertEquals(noDevice.getString(R.string.pairing_dont_see_device_cloud_1),
                ((android.widget.TextView) noDevice.findViewById(R.id.pairing_dont_see_device_text)).getText().toString());
    }

    /** The chosen type that the pairing pages hand on survives their state being written to a parcel. */
    @Test
    public void aDeviceTypeKeepsItsFieldsThroughAParcel() {
        DeviceType type = new DeviceType("Nest thermostat", DeviceType.Model.NEST_THERMOSTAT, RadioProtocol.CLOUD, DeviceType.Category.THERMOSTAT);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Parcels.wrap turns the type into a Parcelable, written with flags 0.
        parcel.writeParcelable(Parcels.wrap(type), 0);
        // Writing leaves the position at the end, so it is rewound to 0 before reading.
        parcel.setDataPosition(0);
        // The test's class loader is passed for unmarshalling the wrapper.
        DeviceType back = Parcels.unwrap(parcel.readParcelable(getClass().getClassLoader()));

        assertEquals("Nest thermostat", back.getName());
        assertEquals(DeviceType.Model.NEST_THERMOSTAT, back.getModel());
        assertEquals(RadioProtocol.CLOUD, back.getRadioProtocol());
        assertEquals(DeviceType.Category.THERMOSTAT, back.getCategory());
    }
}
