/*
 * Robolectric test of first-time owner setup. openSignIn drives the welcome pages to the owner
 * Wi-Fi step, primes standIn with the hub's status and completes the join. It then waits for the
 * pager to reach OWNER_CONNECTED and opens the sign-in library's page. The test signs in there,
 * gives an email on the registration page, and waits until standIn holds a gateway. It then checks
 * that gateway's serial and that its owner is the user found by that email.
 */
package com.cybemex.smarthome.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;
import standin.Wifi;

@RunWith(RobolectricTestRunner.class)
public class OwnerSetupTest extends StandInTest {

    @Test
    public void anOwnerJoinsTheHubSignsInAndRegistersItInANewHome() {
        // The sign-in account is created without an email; the email reaches standIn only through
        // the registration page.
        standIn.addUser("olga", "secret", "Olga", null);
        Launcher launcher = new Launcher();
        Activity signIn = openSignIn(launcher, "HUB-9", "5553334444");
        ((TextView) signIn.findViewById(com.cybemex.lib_mf_signin.R.id.input_email)).setText("olga");
        ((TextView) signIn.findViewById(com.cybemex.lib_mf_signin.R.id.input_password)).setText("secret");
        Activity email = launcher.click(com.cybemex.lib_mf_signin.R.id.btn_continue);
        assertTrue(email instanceof RegistrationEmailActivity);
        ((TextView) email.findViewById(R.id.registration_email_input)).setText("olga@example.com");
        ((TextView) email.findViewById(R.id.registration_email_input_bis)).setText("olga@example.com");
        launcher.click(R.id.registration_email_sign_in);
        // Waits until any gateway exists. Since none was seeded, the first one from the iterator
        // is the one just registered.
        Await.until(() -> !standIn.gateways.isEmpty());

        JsonObject owner = standIn.userByEmail("olga@example.com");
        JsonObject hub = standIn.gateways.values().iterator().next();
        assertEquals("HUB-9", hub.get("serial").getAsString());
        assertEquals(owner.get("id").getAsLong(), hub.get("owner").getAsLong());
    }

    /**
     * From the app's start, a new owner joins the Wi-Fi of a hub not yet onboarded, on a router of
     * the number, and opens the sign-in library's page.
     */
    public static Activity openSignIn(Launcher launcher, String serial, String routerMdn) {
        // Puts two networks in range before the launch, so the Wi-Fi step can list them.
        Wifi.inRange("Home net", "Verizon-MBHA10-7F3A");
        Activity setup = launcher.launch(SplashActivity.class);
        launcher.click(R.id.setup_welcome_new);
        launcher.click(R.id.setup_select_new_owner_layout);
        launcher.click(R.id.setup_select_new_button);
        ((TextView) setup.findViewById(R.id.setup_connect_owner_password_text_input)).setText("hub-label-pw");
        launcher.click(R.id.setup_connect_owner_continue);
        // the phone joins the hub's network, where the hub answers for its status
        standIn.hubOnline(serial, false, routerMdn);
        // The join completes only after hubOnline has primed the hub with the given serial and
        // router number.
        Wifi.joined();
        ViewPager steps = setup.findViewById(R.id.setup_view_pager);
        // The step index is asked of the adapter instead of being a fixed number, so the wait
        // follows the adapter's own step order.
        int connected = ((SetupPagerAdapter) steps.getAdapter()).getStepIndex(SetupPagerAdapter.SetupStep.OWNER_CONNECTED);
        Await.until(() -> steps.getCurrentItem() == connected);
        return launcher.click(R.id.setup_connected_owner_sign_in);
    }
}
