package com.cybemex.smarthome.ui.setup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;
import standin.SmartHomeStandIn;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class ReturningOwnerTest extends StandInTest {

    /**
     * An owner as the owner setup leaves one: an account of the sign-in server, and the cloud user
     * registered from it, with a home.
     */
    public static void addOwner(SmartHomeStandIn standIn, String login, String password, String home) {
        standIn.addUser(login, password, login, null);
        long owner = standIn.addUser(login + "@example.com", null, login, login + "@example.com");
        standIn.users.get(owner).addProperty("signInId", login);
        standIn.addHome(owner, home);
    }

    /** From the welcome page: "I already have an account", owner, then the sign-in library's page. */
    public static Activity signInAsReturningOwner(Launcher launcher, String login, String password) {
        launcher.launch(SplashActivity.class);
        launcher.click(R.id.setup_welcome_returning);
        Activity signIn = launcher.click(R.id.setup_select_returning_owner);
        ((TextView) signIn.findViewById(com.cybemex.lib_mf_signin.R.id.input_email)).setText(login);
        ((TextView) signIn.findViewById(com.cybemex.lib_mf_signin.R.id.input_password)).setText(password);
        return launcher.click(com.cybemex.lib_mf_signin.R.id.btn_continue);
    }

    @Test
    public void aReturningOwnerSignsInThroughTheSignInLibraryToTheDashboard() {
        addOwner(standIn, "olga", "secret", "Olga's home");

        Activity shown = signInAsReturningOwner(new Launcher(), "olga", "secret");

        assertTrue(shown instanceof MainActivity);
        assertTrue(Launcher.visibleTexts(shown).contains("Olga's home"));
    }
}
