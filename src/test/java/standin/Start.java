package standin;

import android.app.Activity;

import com.cybemex.smarthome.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-ins, launches the app's launcher under
 * Robolectric and prints what the screen shows. The device's stand-ins are in place: Play services
 * and a Wi-Fi network in range. With -Dstart.user=NAME:PASSWORD an account the stand-in holds is
 * signed in first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SmartHomeStandIn standIn = SmartHomeStandIn.start();
        standIn.pointApp();
        Wifi.inRange("Home net");
        String user = System.getProperty("start.user");
        if (user != null) {
            String[] parts = user.split(":", 2);
            long id = standIn.addUser(parts[0], parts[1], parts[0], parts[0] + "@example.com");
            standIn.addHome(id, "Home");
            Launcher.signIn(parts[0], parts[1]);
        }
        Activity shown = new Launcher().launch(SplashActivity.class);
        System.out.println("== " + shown.getClass().getSimpleName());
        for (String text : Launcher.visibleTexts(shown)) {
            System.out.println(text);
        }
        standIn.stop();
    }
}
