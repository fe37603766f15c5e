/*
 * Starts the app from SplashActivity and checks where the launcher lands. When signed out it ends
 * on SetupActivity's welcome page. Once signed in it ends on MainActivity's tabs, and that start
 * also registers a push token with standIn. The tests run in ascending name order, so the
 * signed-out case runs before any sign-in.
 */
package com.cybemex.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cybemex.smarthome.ui.setup.SetupActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Launcher;
import standin.StandInTest;

/** The app keeps its session in statics, so the signed-out start runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends StandInTest {

    @Test
    public void firstSignedOutTheLauncherEndsOnTheWelcomePage() {
        Activity shown = new Launcher().launch(SplashActivity.class);

        assertTrue(shown instanceof SetupActivity);
        List<String> texts = Launcher.visibleTexts(shown);
        assertTrue(texts.contains("Welcome"));
        assertTrue(texts.contains("I am new here"));
        assertTrue(texts.contains("I already have an account"));
    }

    @Test
    public void thenSignedInTheLauncherEndsOnTheHubTabs() {
        long id = standIn.addUser("cat", "pw", "Cat", "cat@example.com");
        standIn.addHome(id, "Home");
        Launcher.signIn("cat", "pw");

        Activity shown = new Launcher().launch(SplashActivity.class);

        assertTrue(shown instanceof MainActivity);
        List<String> texts = Launcher.visibleTexts(shown);
        // The tab labels are located through Routines: Dashboard must come just before it in
        // visible-text order, with Users and Settings after it, and tabs > 0 ensures a label comes
        // before it.
        int tabs = texts.indexOf("Routines");
        assertTrue(tabs > 0);
        assertEquals("Dashboard", texts.get(tabs - 1));
        assertEquals("Users", texts.get(tabs + 1));
        assertEquals("Settings", texts.get(tabs + 2));
        // with Play services on the device, the start registers its push token
        standin.Await.until(() -> standIn.users.get(id).has("pushRegistrations"));
    }
}
