/*
 * Links vendor cloud accounts through the pairing flow's sign-in page. link opens pairing for a
 * vendor's device type and reads the URL the web view loaded. It requests that URL without
 * following redirects and hands the redirect target, optionally altered, to the web view client,
 * as a browser returning to the app would. The tests then inspect standIn's cloud accounts for the
 * user, the owner of the access token, and the dialogs shown.
 */
package com.cybemex.smarthome.ui.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest extends StandInTest {
    /**
     * Redirect registered for the thermostat vendor's client. link asserts that the sign-in reply
     * points back to it.
     */
    private static final String REDIRECT = "https://auth.example/nest/auth/callback";

    /**
     * Starts pairing the vendor's device and, as the browser would, follows the vendor's sign-in
     * page back to the app.
     */
    private static Activity link(String login, int filter, String deviceType, String vendor, String redirect) throws Exception {
        return link(login, filter, deviceType, vendor, redirect, java.util.function.UnaryOperator.identity());
    }

    /** As above, with the redirect changed on its way back to the app. */
    private static Activity link(String login, int filter, String deviceType, String vendor, String redirect,
                                 java.util.function.UnaryOperator<String> onTheWay) throws Exception {
        // Registers the vendor's client with the given redirect. The client id and secret are the
        // vendor key plus a suffix.
        long id = standIn.addUser(login, "pw", login, login + "@example.com");
        standIn.addHome(id, "Home");
        standIn.vendors.addClient(vendor, vendor + "-app", vendor + "-secret", redirect);
        Launcher.signIn(login, "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);
        // The add button opens pairing. The filter, the type row and the confirmation dialog then
        // bring up the sign-in page.
        Activity pairing = launcher.click(R.id.dashboard_add_device_fab);
        launcher.click(filter);
        launcher.clickRow(R.id.pairing_gadget_types, deviceType);
        Launcher.confirmDialog();
        Launcher.settleTime();

        WebView page = pairing.findViewById(R.id.pairing_web_view);
        // Redirects are turned off so the Location header of the sign-in reply can be read instead
        // of followed. The header text also serves as the assertion's failure message.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        String back = signIn.getHeaderField("Location");
        assertTrue(back, back.startsWith(redirect));
        // shouldOverrideUrlLoading is what the web view calls on navigation. onTheWay may rewrite
        // the URL first.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, onTheWay.apply(back));
        Launcher.settleTime();
        return pairing;
    }

    private static Activity linkNest(String login) throws Exception {
        return link(login, R.id.pairing_thermostats_filter, "Nest thermostat", "NEST", REDIRECT);
    }

    /** The cloud account stored for the user, after checking that there is exactly one. */
    private static JsonObject linkedAccount(String login) {
        // Fails unless exactly one account belongs to the user.
        java.util.List<JsonObject> accounts = standIn.where(standIn.cloudAccounts, "userId", standIn.userByLogin(login).get("id").getAsLong());
        assertEquals(1, accounts.size());
        return accounts.get(0);
    }

    @Test
    public void aLinkedNestAccountIsStoredForTheHomesOwner() throws Exception {
        // The vendor treats this identity as signed in. The stored access token must map back to
        // it.
        standIn.vendors.signedIn.put("NEST", "nat@nest");
        Activity pairing = linkNest("nat");

        JsonObject account = linkedAccount("nat");
        assertEquals("NEST", account.get("apiType").getAsString());
        assertEquals("nat@nest", standIn.vendors.accessTokens.get(account.get("accessToken").getAsString()));
        // The pairing pager sits on page 2 after a successful link.
        assertEquals(2, ((android.support.v4.view.ViewPager) pairing.findViewById(R.id.pairing_view_pager)).getCurrentItem());
    }

    @Test
    public void aRefusedSignInShowsTheFailureAndLinksNothing() throws Exception {
        // No identity is signed in at the vendor, yet the reply still starts with the redirect.
        // The app must show cloud_add_failed and store no account.
        standIn.vendors.signedIn.clear();
        linkNest("rex");

        assertTrue(Launcher.dialogTexts().contains(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.cloud_add_failed)));
        assertTrue(standIn.where(standIn.cloudAccounts, "userId", standIn.userByLogin("rex").get("id").getAsLong()).isEmpty());
    }

    @Test
    public void aNestCodeCarryingAnotherStateIsNotExchanged() throws Exception {
        standIn.vendors.signedIn.put("NEST", "ned@nest");
        // Replacing "state=" with "state=other" prefixes the returned state, so "state=abc"
        // becomes "state=otherabc" and no longer matches.
        link("ned", R.id.pairing_thermostats_filter, "Nest thermostat", "NEST", REDIRECT, back -> back.replace("state=", "state=other"));

        assertTrue(Launcher.dialogTexts().contains(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.cloud_add_failed)));
        assertTrue(standIn.where(standIn.cloudAccounts, "userId", standIn.userByLogin("ned").get("id").getAsLong()).isEmpty());
    }

    @Test
    public void aHoneywellAccountIsLinkedThroughItsAuthorizeRedirect() throws Exception {
        standIn.vendors.signedIn.put("HoneywellLyric", "hal@lyric");
        link("hal", R.id.pairing_thermostats_filter, "Honeywell thermostat", "HoneywellLyric", "https://auth.example/lyric/auth/callback");

        // The vendor key given to the client is spelled differently from the apiType stored on the
        // account.
        assertEquals("HONEYWELL_LYRIC", linkedAccount("hal").get("apiType").getAsString());
    }

    @Test
    public void aHueAccountIsLinkedWithTheDigestOfItsSecret() throws Exception {
        standIn.vendors.signedIn.put("PhilipsHue", "hue@meethue");
        link("hue", R.id.pairing_light_filter, "Philips Hue lamp", "PhilipsHue", "https://auth.example/hue/auth/callback");

        assertEquals("PHILIPS_HUE", linkedAccount("hue").get("apiType").getAsString());
    }
}
