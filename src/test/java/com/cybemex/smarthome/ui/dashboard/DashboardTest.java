/*
 * Tests the dashboard in MainActivity, reached by launching SplashActivity or an invitation link
 * after signing in with Launcher. Each test builds users, homes, devices, gateways and home
 * accounts in standIn, then drives the views with taps and editor actions. It waits with
 * Await.networkQuiet and checks the change in standIn's records. The bulb helper builds the device
 * JSON that the dashboard's device card shows.
 */
package com.cybemex.smarthome.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends StandInTest {

    /** A Hue bulb as the cloud lists it: online, with its on/off property. */
    static JsonObject bulb(String name, boolean on) {
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("category", "Bulb");
        device.addProperty("vendor", "Philips Hue");
        device.addProperty("type", "LCT001");
        JsonArray properties = new JsonArray();
        // The on property must come first, because the switch test reads index 0 of properties to
        // see whether the bulb was turned on.
        properties.add(property(1, "on", "boolean", String.valueOf(on)));
        properties.add(property(2, "is_online", "boolean", "true"));
        device.add("properties", properties);
        return device;
    }


    @Test
    public void bothHomesAndTheBulbsCardShowAndItsSwitchTurnsTheBulbOn() {
        long id = standIn.addUser("hal", "pw", "Hal", "hal@example.com");
        long home = standIn.addHome(id, "Town house");
        standIn.addHome(id, "Cabin");
        long lamp = standIn.addDevice(home, bulb("Desk lamp", false));
        standIn.addGateway(home, id, "Town hub", "HUB-T");
        Launcher.signIn("hal", "pw");

        Activity main = new Launcher().launch(SplashActivity.class);

        // The pager holds one page per home, which makes two here.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.dashboard_home_view_pager)).getAdapter().getCount());
        RecyclerView devices = Launcher.laidOut(main.getWindow().getDecorView(), R.id.dashboard_device_list_rv);
        // Only Town house has a device, so the first card in the list is the desk lamp.
        View card = devices.getChildAt(0);
        assertTrue(Launcher.visibleTexts(main).contains("Desk lamp"));
        CompoundButton toggle = card.findViewById(R.id.dashboard_device_switch);
        assertTrue(!toggle.isChecked());
        Launcher.tap(toggle);
        Await.networkQuiet();

        // The tap on the switch must reach standIn, where property 0, on, now reads true.
        assertEquals("true", standIn.devices.get(lamp).getAsJsonArray("properties").get(0).getAsJsonObject().get("value").getAsString());

        // the hub's name is edited on its page and sent with the keyboard's Done key
        ViewPager homes = main.findViewById(R.id.dashboard_home_view_pager);
        // Every pager page is checked, and the rename runs on whichever page shows the edit icon;
        // the name then lands on the Town house record, which holds the gateway.
        for (int i = 0; i < homes.getChildCount(); i++) {
            if (homes.getChildAt(i).findViewById(R.id.dashboard_edit_gw_name_iv).isShown()) {
                Launcher.tap(homes.getChildAt(i).findViewById(R.id.dashboard_edit_gw_name_iv));
                android.widget.EditText name = homes.getChildAt(i).findViewById(R.id.dashboard_gw_name_et);
                name.setText("Loft hub");
                // IME_ACTION_DONE takes the place of the keyboard's Done key, which sends the new
                // name.
                name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
            }
        }
        Await.networkQuiet();
        assertEquals("Loft hub", standIn.homes.get(home).get("name").getAsString());
    }

    @Test
    public void anInvitationIsListedAndRejectingItRemovesIt() {
        long owner = standIn.addUser("ola", "pw", "Ola", "ola@example.com");
        long home = standIn.addHome(owner, "Lake house");
        long id = standIn.addUser("ivy", "pw", "Ivy", "ivy@example.com");
        standIn.addHome(id, "Flat");
        // A pending, non-owner home account links Ivy to Ola's home, and the dashboard lists it as
        // an invitation titled with Ola's name.
        long invitation = standIn.addHomeAccount(home, id, false, "PENDING");
        Launcher.signIn("ivy", "pw");

        Activity main = new Launcher().launch(SplashActivity.class);
        RecyclerView notifications = Launcher.laidOut(main.getWindow().getDecorView(), R.id.dashboard_notification_list);
        assertTrue(Launcher.visibleTexts(main).contains(main.getString(R.string.dashboard_notification_invite_title, "Ola")));
        // clearing the alerts hides their card, not the invitation
        Launcher.tap(main.findViewById(R.id.dashboard_clear_alerts));
        Await.networkQuiet();
        assertTrue(Launcher.visibleTexts(main).contains(main.getString(R.string.dashboard_notification_invite_title, "Ola")));
        // The negative button on the first notification row rejects the invitation; standIn then
        // records REJECTED and the list empties.
        Launcher.tap(notifications.getChildAt(0).findViewById(R.id.item_dashboard_notification_negative));
        Await.networkQuiet();

        assertEquals("REJECTED", standIn.homeAccounts.get(invitation).get("status").getAsString());
        assertEquals(0, notifications.getAdapter().getItemCount());
    }

    @Test
    public void anInvitationLinkAcceptsTheInvitationAndOpensTheHub() {
        long owner = standIn.addUser("uma", "pw", "Uma", "uma@example.com");
        long home = standIn.addHome(owner, "Barn");
        long id = standIn.addUser("vic", "pw", "Vic", "vic@example.com");
        long invitation = standIn.addHomeAccount(home, id, false, "PENDING");
        Launcher.signIn("vic", "pw");

        // The link carries the invitation id in its id query parameter, and setting the package
        // makes resolveActivity find this app's handler for it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("smarthome://invite?id=" + invitation));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = new Launcher().launch(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0), link);

        // Opening the link alone, with no taps, must accept the invitation and land on
        // MainActivity.
        assertEquals("ACTIVE", standIn.homeAccounts.get(invitation).get("status").getAsString());
        assertTrue(shown instanceof MainActivity);
    }
}
