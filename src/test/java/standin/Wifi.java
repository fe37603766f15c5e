package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.util.ArrayList;
import java.util.List;

/** The device's Wi-Fi, as Robolectric's WifiManager keeps it: networks in range, and joining one. */
public final class Wifi {
    private Wifi() {
    }

    /** Puts WPA2 networks in range and lets the app scan for them, with location on. */
    public static void inRange(String... ssids) {
        Application app = RuntimeEnvironment.getApplication();
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < ssids.length; i++) {
            results.add(new WifiScanResultBuilder().setSsid("\"" + ssids[i] + "\"")
                    .setBssid(String.format("02:00:00:00:00:%02x", i)).setCapabilities("[WPA2-PSK-CCMP][ESS]").build());
        }
        shadowOf(manager()).setScanResults(results);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PlayServices.install();
    }

    /** Completes the join that the app asked for, and tells the app that the connection changed. */
    public static void joined() {
        shadowOf(manager().getConnectionInfo()).setSupplicantState(SupplicantState.COMPLETED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static WifiManager manager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }
}
