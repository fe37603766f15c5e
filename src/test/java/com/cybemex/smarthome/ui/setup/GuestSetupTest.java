/*
 * Robolectric test of a new guest joining an owner's home. standIn holds an owner, a home, a guest
 * code mapped to that home and two security questions. The test walks the setup pager from code
 * entry through the account form to the question page, and checks that back stays on the account
 * form. It then checks the new user's password, the chosen question and its answer, and that the
 * home now has two accounts.
 */
package com.cybemex.smarthome.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class GuestSetupTest extends StandInTest {

    @Test
    public void aGuestCreatesAnAccountWithTheHostsCodeAndAnswers() {
        long owner = standIn.addUser("olga@example.com", "Owner123", "Olga", "olga@example.com");
        long home = standIn.addHome(owner, "Olga's home");
        // Code "GUEST42" maps to the owner's home. The test types it with spaces around it and
        // expects them to be ignored.
        standIn.guestCodes.put("GUEST42", home);
        JsonArray choices = new JsonArray();
        choices.add(question("pet", "First pet?"));
        choices.add(question("city", "Birth city?"));
        standIn.securityQuestions.add(choices);
        Launcher launcher = new Launcher();
        Activity setup = launcher.launch(SplashActivity.class);

        launcher.click(R.id.setup_welcome_new);
        launcher.click(R.id.setup_select_new_guest_layout);
        launcher.click(R.id.setup_select_new_button);
        ((TextView) setup.findViewById(R.id.setup_connect_guest_code_text_input)).setText(" GUEST42 ");
        launcher.click(R.id.setup_connect_guest_continue);
        type(setup, R.id.form_user_acc_f_name_input, "Gus");
        type(setup, R.id.form_user_acc_l_name_input, "Guest");
        type(setup, R.id.form_user_acc_email_input, "gus@example.com");
        type(setup, R.id.form_user_acc_pw_input, "Guest1234");
        type(setup, R.id.form_user_acc_pw_confirm_input, "Guest1234");
        launcher.click(R.id.setup_create_next);
        // back from the security questions returns to the account form, not to the code page
        android.support.v4.view.ViewPager steps = setup.findViewById(R.id.setup_view_pager);
        // Records the pager position after next, then presses back. The position must not change
        // and the first-name field must be shown again, so back does not reach the code page.
        int create = steps.getCurrentItem();
        setup.onBackPressed();
        launcher.settle();
        assertEquals(create, steps.getCurrentItem());
        assertTrue(setup.findViewById(R.id.form_user_acc_f_name_input).isShown());
        launcher.click(R.id.setup_create_next);
        RecyclerView questions = Launcher.laidOut(setup.getWindow().getDecorView(), R.id.setup_security_questions);
        View row = questions.getChildAt(0);
        ((Spinner) row.findViewById(R.id.item_questions_spinner)).setSelection(1);
        // Lets the selection's callbacks run before the answer is typed into the same row.
        launcher.settle();
        ((TextView) row.findViewById(R.id.item_questions_answer)).setText("Lyon");
        launcher.click(R.id.setup_create);

        assertTrue(launcher.top() instanceof MainActivity);
        JsonObject guest = standIn.userByLogin("gus@example.com");
        assertEquals("Guest1234", guest.get("password").getAsString());
        JsonObject answer = guest.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("city", answer.get("key").getAsString());
        assertEquals("Lyon", answer.get("value").getAsString());
        // Two accounts on the home: the owner's and the new guest's.
        assertEquals(2, standIn.where(standIn.homeAccounts, "homeId", home).size());
    }

    /**
     * Builds one key/value entry, the shape used both for offered questions and for stored
     * answers.
     */
    private static JsonObject question(String key, String text) {
        JsonObject question = new JsonObject();
        question.addProperty("key", key);
        question.addProperty("value", text);
        return question;
    }

    /**
     * Sets the text directly on the view found by id; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
