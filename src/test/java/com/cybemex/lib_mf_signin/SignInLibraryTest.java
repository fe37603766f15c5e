/*
 * Robolectric tests that drive the sign-in library screen by screen through Launcher, setting
 * field text directly and clicking views by id. They run against the sign-in server kept by
 * standIn from StandInTest. Each test seeds a user or phone line in standIn and opens the start
 * page with start, or the hub setup with OwnerSetupTest.openSignIn. It then walks a flow and
 * checks three kinds of outcome: the map the library broadcasts back, the texts and errors on the
 * top activity, and the records standIn holds afterwards.
 */
package com.cybemex.lib_mf_signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.ui.SplashActivity;
import com.cybemex.lib_mf_signin.util.AppState;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import com.cybemex.smarthome.ui.setup.OwnerSetupTest;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SignInLibraryTest extends StandInTest {

    /** Opens the library's start page against the stand-in; its signed-in result lands in result. */
    private static Launcher start(AtomicReference<HashMap<String, String>> result) {
        // Starts with an empty parameter map, to which only the server is added.
        return start(result, new HashMap<>());
    }

    private static Launcher start(AtomicReference<HashMap<String, String>> result, HashMap<String, String> params) {
        // The filter's action is the same string given to userToken at the next step. The tests
        // depend on the library's result broadcast arriving under that action.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(Context context, Intent intent) {
                // The result map travels as the Serializable entry "map" inside the "extraparam"
                // bundle, the same shape the start intent uses below.
                result.set((HashMap<String, String>) intent.getBundleExtra("extraparam").getSerializable("map"));
            }
        }, new IntentFilter("signin.result"));
        AppState.getInstance().userToken = "signin.result";
        // The server address comes from standIn with one trailing slash removed, if there is one.
        params.put("server", standIn.url("signin").replaceAll("/$", ""));
        Bundle extras = new Bundle();
        extras.putSerializable("map", params);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        start.putExtra("extraparam", extras);
        Launcher launcher = new Launcher();
        // The returned Launcher is used for every later click and view lookup in the test.
        launcher.launch(start);
        return launcher;
    }

    private static void type(Launcher launcher, int field, String text) {
        ((TextView) launcher.top().findViewById(field)).setText(text);
    }

    /** A user of the sign-in server with the mobile number. */
    private static JsonObject userWithNumber(String login, String password, String mdn) {
        // addUser returns the new user's id, which keys standIn.users. The JsonObject returned
        // here is that stored record, so the tests can seed properties on it and later read what
        // the flows changed.
        JsonObject user = standIn.users.get(standIn.addUser(login, password, login, login + "@example.com"));
        user.addProperty("mdn", mdn);
        return user;
    }

    /** Follows the sign-in page's forgot-password link and gives the mobile number. */
    private static void forgotPassword(Launcher launcher, String mdn) {
        launcher.click(R.id.tv_forgot_password_label);
        type(launcher, R.id.input_phonenumber, mdn);
        launcher.click(R.id.btn_right);
    }

    private static void signIn(Launcher launcher, String login, String password) {
        type(launcher, R.id.input_email, login);
        type(launcher, R.id.input_password, password);
        launcher.click(R.id.btn_continue);
    }

    @Test
    public void goodCredentialsEndInTheSignedInResult() {
        long id = standIn.addUser("lib", "secret", "Lib", "lib@example.com");
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        Launcher launcher = start(result);
        // Kept now, so the start page can still be checked after signing in.
        Activity home = launcher.top();

        signIn(launcher, "lib", "secret");

        assertEquals(String.valueOf(id), result.get().get("userId"));
        // A successful sign-in both broadcasts the user's id as userId and finishes the start
        // page.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aWrongPasswordHandsTheServersErrorPageToTheHost() {
        standIn.addUser("wes", "secret", "Wes", "wes@example.com");
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        Launcher launcher = start(result);

        signIn(launcher, "wes", "guess");

        // The server's error text reaches the host as the result's message entry, with no userId.
        assertEquals("The user ID or password is wrong.", result.get().get("message"));
        assertFalse(result.get().containsKey("userId"));
    }

    @Test
    public void aPasswordResetAfterTheSecretQuestionLetsTheNewPasswordSignIn() {
        JsonObject user = userWithNumber("ria", "old-pass1", "5551234567");
        long id = user.get("id").getAsLong();
        user.addProperty("secretQuestion", "Name of your first pet?");
        user.addProperty("secretAnswer", "Rex");
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        Launcher launcher = start(result);

        forgotPassword(launcher, "5551234567");
        assertEquals("Name of your first pet?", ((TextView) launcher.top().findViewById(R.id.question_label)).getText().toString());
        // The answer is typed in lower case while the stored one is capitalised, so the answer
        // check asserted here does not depend on case.
        type(launcher, R.id.et_ques_ans, "rex");
        launcher.click(R.id.btn_right);
        // The guideline page is opened, checked and left before the new password is typed.
        launcher.click(R.id.tv_create_password_seeguideline);
        assertEquals("At least 8 characters, or a digit among fewer.",
                ((TextView) launcher.top().findViewById(R.id.guidelineTextView)).getText().toString());
        launcher.click(R.id.btn_right);
        type(launcher, R.id.input_enter_psw, "new-pass2");
        type(launcher, R.id.input_confirm_psw, "new-pass2");
        launcher.click(R.id.btn_right);
        // user is the record held by standIn, so this checks the server's own copy of the
        // password.
        assertEquals("new-pass2", user.get("password").getAsString());

        // The same launcher signs in again with the new password and ends in the signed-in result.
        signIn(launcher, "ria", "new-pass2");
        assertEquals(String.valueOf(id), result.get().get("userId"));
    }

    @Test
    public void withoutTheAnswerATemporaryPasswordIsTextedAndSignsIn() {
        JsonObject user = userWithNumber("tia", "forgotten", "5556667777");
        long id = user.get("id").getAsLong();
        user.addProperty("secretQuestion", "Favourite colour?");
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        Launcher launcher = start(result);

        forgotPassword(launcher, "5556667777");
        // Takes the forgot-answer link instead of answering; the password sent by text is then
        // read from the user's record.
        launcher.click(R.id.tv_forgot_answer_label);
        launcher.click(R.id.btn_right);
        signIn(launcher, "tia", user.get("password").getAsString());

        // The server replaced the old password, and the replacement signs in.
        assertFalse("forgotten".equals(user.get("password").getAsString()));
        assertEquals(String.valueOf(id), result.get().get("userId"));
    }

    @Test
    public void anAccountWithABillingZipIsAskedItBeforeItsSecretQuestion() {
        JsonObject user = userWithNumber("zed", "secret", "5554445555");
        user.addProperty("billingZip", "10001");
        user.addProperty("secretQuestion", "Street you grew up on?");
        Launcher launcher = start(new AtomicReference<>());

        forgotPassword(launcher, "5554445555");
        // A billing zip on the account puts a zip-code step first. A wrong zip shows as the
        // field's error and keeps the page; the right one moves on to the secret question.
        type(launcher, R.id.input_zipcode, "99999");
        launcher.click(R.id.btn_right);
        assertEquals("The zip code is wrong.", ((TextView) launcher.top().findViewById(R.id.input_zipcode)).getError().toString());
        type(launcher, R.id.input_zipcode, "10001");
        launcher.click(R.id.btn_right);

        assertEquals("Street you grew up on?", ((TextView) launcher.top().findViewById(R.id.question_label)).getText().toString());
    }

    @Test
    public void aLockedAccountsPasswordResetEndsOnTheServersErrorPage() {
        // The status LOCKED on the user stops the reset flow on the page that shows the server's
        // message.
        userWithNumber("lok", "secret", "5552223333").addProperty("status", "LOCKED");
        Launcher launcher = start(new AtomicReference<>());

        forgotPassword(launcher, "5552223333");

        assertEquals("This account is locked. Call us to unlock it.",
                ((TextView) launcher.top().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void signingUpDuringHubSetupCreatesAUserWhoseTemporaryPasswordRegistersTheHub() {
        // A phone line whose zip code and billing password the sign-up identity check compares
        // against.
        JsonObject line = new JsonObject();
        line.addProperty("zipCode", "02139");
        line.addProperty("billingPassword", "bill-pw");
        standIn.phoneLines.put("5559876543", line);
        Launcher launcher = new Launcher();
        // Starts from the hub owner setup instead of start, so no result receiver is registered in
        // this test.
        OwnerSetupTest.openSignIn(launcher, "HUB-7", "5559876543");

        launcher.click(R.id.btn_signup);
        type(launcher, R.id.input_phonenumber, "5559876543");
        launcher.click(R.id.btn_right);
        type(launcher, R.id.input_confirm_id_zipcode, "02139");
        type(launcher, R.id.input_confirm_id_billingpsw, "bill-pw");
        launcher.click(R.id.btn_right);
        // The first entry of the role list is chosen by tapping the view itself, which is taken
        // from the container by index.
        Launcher.tap(((android.view.ViewGroup) launcher.top().findViewById(R.id.ll_role_container)).getChildAt(0));
        launcher.settle();
        launcher.click(R.id.tv_profile_setup_guideline);
        assertEquals("6 to 20 letters or digits.", ((TextView) launcher.top().findViewById(R.id.guidelineTextView)).getText().toString());
        launcher.click(R.id.btn_right);
        launcher.click(R.id.tv_profile_setup_accept);
        // The terms are checked as the HTML last loaded into the WebView, read through
        // Robolectric's shadow.
        assertEquals("<p>The service is provided as it is.</p>",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) launcher.top().findViewById(R.id.tv_tern_n_cond)).getLastLoadDataWithBaseURL().data);
        launcher.click(R.id.btn_right);
        type(launcher, R.id.input_profile_setup_user_id, "neo2026");
        type(launcher, R.id.input_profile_setup_greetingname, "Neo");
        type(launcher, R.id.input_profile_setup_email, "neo@example.com");
        launcher.click(R.id.btn_right);
        // userByLogin finds the record that sign-up created, which carries the number confirmed
        // earlier.
        JsonObject user = standIn.userByLogin("neo2026");
        assertEquals("5559876543", user.get("mdn").getAsString());
        launcher.click(R.id.btn_right);

        // on the router of the new user's number, the texted password signs in and registers the hub
        signIn(launcher, "neo2026", user.get("password").getAsString());
        // The hub is registered after sign-in without further clicks, so the test waits until
        // standIn holds a gateway.
        Await.until(() -> !standIn.gateways.isEmpty());
        JsonObject hub = standIn.gateways.values().iterator().next();
        // The hub's owner is the new user, whose signInId is the phone number.
        assertEquals("5559876543", standIn.users.get(hub.get("owner").getAsLong()).get("signInId").getAsString());
    }

    @Test
    public void onARouterOfTheUsersNumberTheTextedCodeIsCheckedBeforeThePassword() {
        JsonObject user = userWithNumber("ada", "secret", "5550001111");
        long id = user.get("id").getAsLong();
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        // A RouterMdn matching the user's number leads to the secure sign-in page, with its
        // texted-code check.
        Launcher launcher = start(result, routerOf("5550001111"));
        type(launcher, R.id.input_email, "nobody");
        launcher.click(R.id.btn_continue);
        // An unknown user name is rejected as an error on the user ID field before any code is
        // sent.
        assertEquals("No such user.", ((TextView) launcher.top().findViewById(R.id.input_email)).getError().toString());
        askForCode(launcher, "ada");

        String pin = user.get("smartPin").getAsString();
        // wrongCode always differs from the real pin, so this first try fails with an error and
        // keeps the page.
        enterCode(launcher, wrongCode(pin));
        launcher.click(R.id.btn_right);
        assertEquals("The code is wrong.", ((TextView) launcher.top().findViewById(R.id.error_msg)).getText().toString());
        enterCode(launcher, pin);
        launcher.click(R.id.btn_right);
        // A correct code clears smartPin from the server's record.
        assertFalse(user.has("smartPin"));

        // the sign-in page keeps the user ID that the code was for
        TextView userId = launcher.top().findViewById(R.id.input_email);
        assertEquals("ada", userId.getText().toString());
        // The user ID is carried over from the code step, and the field is disabled.
        assertFalse(userId.isEnabled());
        type(launcher, R.id.input_password, "secret");
        launcher.click(R.id.btn_continue);
        assertEquals(String.valueOf(id), result.get().get("userId"));
    }

    @Test
    public void aThirdWrongCodeLocksTheSecureCheck() {
        JsonObject user = userWithNumber("max", "secret", "5558889999");
        Launcher launcher = start(new AtomicReference<>(), routerOf("5558889999"));
        askForCode(launcher, "max");
        String wrong = wrongCode(user.get("smartPin").getAsString());

        // Three wrong codes in a row: the page shows the lockout text, and smartPin is cleared as
        // well.
        for (int i = 0; i < 3; i++) {
            enterCode(launcher, wrong);
            launcher.click(R.id.btn_right);
        }

        assertEquals("Too many wrong codes. Try again tomorrow.",
                ((TextView) launcher.top().findViewById(R.id.subtitle)).getText().toString());
        assertFalse(user.has("smartPin"));
    }

    /** The start parameters of a router with the number. */
    private static HashMap<String, String> routerOf(String routerMdn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("RouterMdn", routerMdn);
        return params;
    }

    /** On the secure sign-in page, gives the user name and asks for the texted code. */
    private static void askForCode(Launcher launcher, String login) {
        type(launcher, R.id.input_email, login);
        launcher.click(R.id.btn_continue);
        // btn_continue takes the user name, then btn_right asks for the code.
        launcher.click(R.id.btn_right);
    }

    private static String wrongCode(String pin) {
        // Any pin other than six zeros gets six zeros, and six zeros gets six ones, so the result
        // never equals the pin.
        return pin.equals("000000") ? "111111" : "000000";
    }

    private static void enterCode(Launcher launcher, String code) {
        android.view.ViewGroup digits = launcher.top().findViewById(R.id.verificationView);
        // code needs at least as many characters as verificationView has children. Each field gets
        // one character through setText, which runs its TextWatchers just as typing would.
        for (int i = 0; i < digits.getChildCount(); i++) {
            ((TextView) digits.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }
}
