/*
 * Drives the dashboard's router card through Robolectric against standIn. Each test seeds a user,
 * a home, an online hub and a router with one wireless host, then launches the app from the splash
 * screen. It signs in to the router and checks either the text on screen or the keys left in the
 * router's data map. logIn reads its field from the top activity, so it depends on the connection
 * layout that atHome leaves showing. The router data map works both ways: the test writes
 * data-usage values into it, and settings the app saves are read back from it.
 */
package com.cybemex.smarthome.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.SplashActivity;
import com.cybemex.smarthome.ui.dashboard.routermanagement.devices.DeviceInfoActivity;
import com.cybemex.smarthome.ui.dashboard.routermanagement.parental.ParentalControlsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class RouterTest extends StandInTest {
    /**
     * MAC address of the only host atHome puts on the router. The parental and rename tests expect
     * it back inside router data keys and values.
     */
    private static final String LAPTOP = "aa:bb:cc:dd:ee:01";

    /** Signs an owner in at home, next to a hub and a router with one laptop, and opens the app. */
    private static Launcher atHome(String login) {
        // The login also serves as display name and mail prefix. "SN-" plus the login gives the
        // hub's serial, which the next two calls must share so the gateway they register and mark
        // online is the same.
        long id = standIn.addUser(login, "pw", login, login + "@example.com");
        long home = standIn.addHome(id, "Home");
        standIn.addGateway(home, id, "Hub", "SN-" + login);
        standIn.hubOnline("SN-" + login, true, null);
        // The first argument is the password logIn must type to get in. The two network names
        // reappear in the summary message checked later.
        standIn.router.setUp("admin-pw", "Home net", "Guest net");
        standIn.router.addHost(LAPTOP, "Laptop", "wireless");
        // signIn comes before launch, so the app opens with this user's session.
        Launcher.signIn(login, "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);
        // the first sync finds the hub after the router card asked; a pull to refresh finds it there
        ((MainActivity) launcher.top()).onRefresh();
        // settle lets the refresh finish before callers look at the router card.
        launcher.settle();
        return launcher;
    }

    /**
     * Types the password into the router card's input and presses connect.
     */
    private static void logIn(Launcher launcher, String password) {
        ((TextView) launcher.top().findViewById(R.id.dashboard_router_connection_input)).setText(password);
        launcher.click(R.id.dashboard_router_connection_button);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneShowsTheSummaryAndDataUsage() {
        Launcher launcher = atHome("ivy");

        // The connection layout is visible before any login.
        assertEquals(View.VISIBLE, launcher.top().findViewById(R.id.dashboard_router_connection_layout).getVisibility());
        logIn(launcher, "guess");
        // A wrong password raises a toast and leaves the connection layout in place, so a second
        // attempt can follow on the same screen.
        assertEquals("Dashboard router password wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, launcher.top().findViewById(R.id.dashboard_router_connection_layout).getVisibility());

        logIn(launcher, "admin-pw");
        Activity main = launcher.top();
        assertEquals(View.VISIBLE, main.findViewById(R.id.dashboard_router_connected_layout).getVisibility());
        // The message carries the two network names given to router.setUp in atHome, in that
        // order.
        assertEquals("Dashboard router network message Home net Guest net",
                ((TextView) main.findViewById(R.id.dashboard_router_network_message)).getText().toString());
        // The trailing numbers follow from the single wireless host added in atHome.
        assertEquals("Dashboard router devices message 1 0",
                ((TextView) main.findViewById(R.id.dashboard_router_devices_message)).getText().toString());

        // The usage screen reads this key when it opens, so the key must be set before the click.
        // The stored "12" is shown as "12 GB".
        standIn.router.data.put("rpc.network.datausage.@datausage.total_usage", "12");
        Activity usage = launcher.click(R.id.dashboard_router_data_layout);
        assertEquals("Router data used value 12 GB",
                ((TextView) usage.findViewById(R.id.router_data_used_total_value)).getText().toString());
        assertEquals("Router data used of 50 GB",
                ((TextView) usage.findViewById(R.id.router_data_used_total_value_of)).getText().toString());

        // back on the screen, the graph still draws one bar for the router and one for the rest
        launcher.leaveAndReturn();
        // The shadow canvas records each rectangle drawn, so the count of 2 pins the number of
        // bars whatever their sizes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888));
        usage.findViewById(R.id.router_data_graph).draw(canvas);
        assertEquals(2, shadowOf(canvas).getRectPaintHistoryCount());
    }

    @Test
    public void theWifiNameChangedInNetworkSettingsIsStoredByTheRouter() {
        Launcher launcher = atHome("jo");
        logIn(launcher, "admin-pw");
        // click returns the activity it opened, here the network settings screen.
        Activity network = launcher.click(R.id.dashboard_router_network_layout);

        ((TextView) network.findViewById(R.id.router_wifi_ssid_input)).setText("Attic net");
        launcher.click(R.id.router_wifi_button_save);
        // Saving asks for confirmation. settleTime then lets the write reach the router before its
        // data is read.
        Launcher.confirmDialog();
        Launcher.settleTime();

        // A single SSID field updates both wireless interfaces, wl0 and wl1.
        assertEquals("Attic net", standIn.router.data.get("uci.wireless.wifi-iface.@wl0.ssid"));
        assertEquals("Attic net", standIn.router.data.get("uci.wireless.wifi-iface.@wl1.ssid"));
    }

    @Test
    public void parentalControlsFilterAKeywordAndOneDevice() {
        Launcher launcher = atHome("kit");
        logIn(launcher, "admin-pw");
        Activity parental = launcher.click(R.id.dashboard_router_parental_layout);
        assertTrue(parental instanceof ParentalControlsActivity);
        // The toggle is flipped first, and settleTime lets its request finish before the filter
        // dialog is used.
        launcher.click(R.id.router_parental_control_toggle);
        Launcher.settleTime();

        // The add button opens an input dialog. The keyword typed into it is stored as filter
        // keyword 1.
        launcher.click(R.id.router_parental_filtered_add);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_edit_text)).setText("casino");
        Launcher.confirmDialog();
        Launcher.settleTime();
        assertEquals("casino", standIn.router.data.get("uci.parental.filterkeyword.1.keyword"));

        ((android.widget.TabHost) parental.findViewById(R.id.router_network_tabs)).setCurrentTab(2);
        Launcher.settleTime();
        // After switching to the third tab and settling, the laid-out list's row 0, the only host,
        // is tapped by its image. The tap records the laptop's MAC as the first entry of skip_site
        // 1 and sets invert to "1".
        Launcher.tap(Launcher.laidOut(parental.getWindow().getDecorView(), R.id.router_parental_filtered_list)
                .getChildAt(0).findViewById(R.id.item_image));
        Launcher.settleTime();
        assertEquals(LAPTOP, standIn.router.data.get("uci.parental.skip_site.1.mac.@1.value"));
        assertEquals("1", standIn.router.data.get("uci.parental.skip_site.1.invert"));
    }

    @Test
    public void aConnectedDeviceIsRenamedOnTheRouter() {
        Launcher launcher = atHome("lu");
        logIn(launcher, "admin-pw");
        launcher.click(R.id.dashboard_router_devices_layout);
        // clickRow finds the connected-list row whose text is the host name and returns the device
        // info screen it opens.
        Activity info = launcher.clickRow(R.id.router_devices_wifi_connected_list, "Laptop");
        assertTrue(info instanceof DeviceInfoActivity);

        // The same edit control opens the name input on the first click and sends the new name on
        // the second. Both the router's HostName key for this MAC and the shown name must change.
        launcher.click(R.id.router_device_info_name_edit);
        ((TextView) info.findViewById(R.id.router_device_info_name_input)).setText("Study laptop");
        launcher.click(R.id.router_device_info_name_edit);

        assertEquals("Study laptop", standIn.router.data.get("sys.hosts.host." + LAPTOP + ".HostName"));
        assertEquals("Study laptop", ((TextView) info.findViewById(R.id.router_device_info_name)).getText().toString());
    }
}
