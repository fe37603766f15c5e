package com.cybemex.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.setup.ReturningOwnerTest;
import com.cybemex.smarthome.ui.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;
import standin.StandInTest;

/** The dashboard's start has the sign-in library's background service check the hash token. */
@RunWith(RobolectricTestRunner.class)
public class HashCheckTest extends StandInTest {

    @Test
    public void aHeldHashTokenPassesAndOneTheServerDroppedSignsOut() {
        ReturningOwnerTest.addOwner(standIn, "hal", "secret", "Hal's home");
        Launcher launcher = new Launcher();
        Activity main = ReturningOwnerTest.signInAsReturningOwner(launcher, "hal", "secret");
        assertTrue(main instanceof MainActivity);
        // the check ran and passed, its token sent to this app alone
        assertTrue(Preferences.getInstance().getLong("profile_hash_token_check", 0L) > 0);
        java.util.List<String> receivers = new java.util.ArrayList<>();
        for (android.content.Intent sent : org.robolectric.Shadows.shadowOf(main.getApplication()).getBroadcastIntents()) {
            if ("mvmauth.validateHash".equals(sent.getAction())) {
                receivers.add(sent.getPackage());
            }
        }
        assertEquals(java.util.Collections.singleton(main.getPackageName()), new java.util.HashSet<>(receivers));
        assertTrue(ShadowDialog.getLatestDialog() == null || !Launcher.dialogTexts().contains(main.getString(R.string.setup_token_check_failed)));

        // the server drops the token; a quarter of an hour after the last check (its time moved
        // back, as the app reads the device's clock), a pull to refresh finds the token bad
        standIn.hashTokens.clear();
        Preferences.getInstance().setLong("profile_hash_token_check", System.currentTimeMillis() - 16 * 60_000L);
        ((MainActivity) main).onRefresh();
        launcher.settle();
        assertTrue(Launcher.dialogTexts().contains(main.getString(R.string.setup_token_check_failed)));
        Launcher.confirmDialog();

        assertTrue(launcher.settle() instanceof SetupActivity);
        assertFalse(SmartHomeClient.getInstance().hasProfile());
    }
}
