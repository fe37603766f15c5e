package com.cybemex.smarthome.ui.settings.newrouter;

import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;
import standin.Wifi;

@RunWith(RobolectricTestRunner.class)
public class NewRouterTest extends StandInTest {

    @Test
    public void theNewRouterWizardPutsTheNewRoutersSerialOnTheHomesHub() {
        long id = standIn.addUser("eve", "pw", "Eve", "eve@example.com");
        standIn.users.get(id).addProperty("type", "SSO");
        long home = standIn.addHome(id, "Home");
        long hub = standIn.addGateway(home, id, "Hub", "OLD-1");
        standIn.hubOnline("NEW-2", false, null);
        Wifi.inRange("Attic router");
        Launcher.signIn("eve", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(3);
        launcher.click(R.id.settings_add_router_layout);
        launcher.click(R.id.add_router_choice_replace);
        launcher.click(R.id.add_router_next);
        launcher.clickRow(R.id.add_router_wifi_list, "Attic router");
        ((TextView) launcher.top().findViewById(R.id.add_router_pw)).setText("attic-pass");
        launcher.click(R.id.add_router_next);
        Wifi.joined();
        Await.until(() -> "NEW-2".equals(standIn.gateways.get(hub).get("serial").getAsString()));
    }
}
