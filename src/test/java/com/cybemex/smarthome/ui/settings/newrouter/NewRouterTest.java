/*
 * Robolectric tests of the replace-router wizard reached from settings. joinRouter seeds an "SSO"
 * owner with a home and a hub, puts the router in range through Wifi, and drives the wizard up to
 * submitting the router password. Each test then decides what happens next: one primes standIn and
 * lets the join complete, the other never completes it. joinRouter returns the hub's id, so the
 * first test can watch that gateway's serial.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;
import standin.Wifi;

@RunWith(RobolectricTestRunner.class)
public class NewRouterTest extends StandInTest {

    /** Signs in an owner whose home has a hub, and takes the wizard to joining the router in range. */
    private static long joinRouter(String login, String router, String password) {
        long id = standIn.addUser(login, "pw", login, login + "@example.com");
        // The owner's "type" is set to "SSO" on the user JSON before sign-in, so the app sees that
        // account type from the first request.
        standIn.users.get(id).addProperty("type", "SSO");
        long home = standIn.addHome(id, "Home");
        // The old serial is "OLD-" plus the login, so it can never match the "NEW-2" that the
        // first test waits for.
        long hub = standIn.addGateway(home, id, "Hub", "OLD-" + login);
        Wifi.inRange(router);
        Launcher.signIn(login, "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(3);
        launcher.click(R.id.settings_add_router_layout);
        launcher.click(R.id.add_router_choice_replace);
        launcher.click(R.id.add_router_next);
        launcher.clickRow(R.id.add_router_wifi_list, router);
        ((TextView) launcher.top().findViewById(R.id.add_router_pw)).setText(password);
        launcher.click(R.id.add_router_next);
        return hub;
    }

    @Test
    public void theNewRouterWizardPutsTheNewRoutersSerialOnTheHomesHub() {
        // The hub is primed to answer with serial "NEW-2" before the wizard runs. Wifi.joined()
        // then completes the join, and the serial on the existing hub id must change to "NEW-2".
        standIn.hubOnline("NEW-2", false, null);
        long hub = joinRouter("eve", "Attic router", "attic-pass");
        Wifi.joined();
        Await.until(() -> "NEW-2".equals(standIn.gateways.get(hub).get("serial").getAsString()));
    }

    @Test
    public void aSavedRouterThatDoesNotAnswerStaysSaved() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        // WifiConfiguration stores a named SSID inside double quotes, so the saved entry is
        // written that way.
        saved.SSID = "\"Cellar router\"";
        int savedId = wifi.addNetwork(saved);
        // Wifi.joined() is never called, so the test waits for the setup_connect_failed_wifi
        // toast, then checks the pre-saved network.
        joinRouter("ed", "Cellar router", "cellar-pass");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.setup_connect_failed_wifi);
        Await.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        boolean kept = false;
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            // The |= keeps kept true once any configured network has the saved id.
            kept |= network.networkId == savedId;
        }
        assertTrue(kept);
    }
}
