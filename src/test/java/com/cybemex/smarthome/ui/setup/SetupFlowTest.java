package com.cybemex.smarthome.ui.setup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;


import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.SplashActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SetupFlowTest extends StandInTest {

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysSignedOut() {
        standIn.addUser("eve@example.com", "secret1", "Eve", "eve@example.com");
        Launcher launcher = new Launcher();
        Activity setup = launcher.launch(SplashActivity.class);

        launcher.click(R.id.setup_welcome_returning);
        launcher.click(R.id.setup_select_returning_guest);
        ((TextView) setup.findViewById(R.id.setup_guest_sign_in_id_input)).setText("eve@example.com");
        ((TextView) setup.findViewById(R.id.setup_guest_sign_in_password_input)).setText("guess");
        launcher.click(R.id.setup_guest_sign_in_button);

        // A failed sign-in keeps SetupActivity on top and opens a dialog whose texts include
        // setup_wrong_login_1_title.
        assertTrue(launcher.top() instanceof SetupActivity);
        assertTrue(Launcher.dialogTexts().contains(setup.getString(R.string.setup_wrong_login_1_title)));
    }

    @Test
    public void bReturningUserSignsInFromTheWelcomePage() {
        long id = standIn.addUser("dan@example.com", "secret1", "Dan", "dan@example.com");
        // This user gets a home before signing in; the user in the wrong-password test has none.
        standIn.addHome(id, "Home");
        Launcher launcher = new Launcher();
        Activity setup = launcher.launch(SplashActivity.class);

        launcher.click(R.id.setup_welcome_returning);
        launcher.click(R.id.setup_select_returning_guest);
        ((TextView) setup.findViewById(R.id.setup_guest_sign_in_id_input)).setText("dan@example.com");
        ((TextView) setup.findViewById(R.id.setup_guest_sign_in_password_input)).setText("secret1");
        launcher.click(R.id.setup_guest_sign_in_button);

        // A correct password moves past setup to MainActivity.
        assertTrue(launcher.top() instanceof MainActivity);
    }
}
