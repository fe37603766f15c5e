/*
 * Robolectric test of password recovery. It seeds standIn with a user, one security question keyed
 * "pet" and that user's stored answer. From the guest sign-in page it walks the email, answer and
 * new-password steps. It then checks the password stored in standIn and that the app ends on
 * MainActivity.
 */
package com.cybemex.smarthome.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends StandInTest {

    @Test
    public void theRightAnswerSetsANewPasswordThatSignsIn() {
        long id = standIn.addUser("fay@example.com", "Forgot123", "Fay", "fay@example.com");
        standIn.addHome(id, "Home");
        JsonObject question = new JsonObject();
        question.addProperty("key", "pet");
        question.addProperty("value", "First pet?");
        JsonArray choices = new JsonArray();
        choices.add(question);
        // securityQuestions takes a list of choices; this list holds one question, so the answer
        // page shows only "pet".
        standIn.securityQuestions.add(choices);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", "pet");
        answer.addProperty("value", "Rex");
        JsonArray answers = new JsonArray();
        answers.add(answer);
        // The stored answer is "Rex" while the test types "rex", and the test expects that answer
        // to be accepted.
        standIn.users.get(id).add("answers", answers);
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);
        // Returning, then guest, reaches the guest sign-in page that holds the forgot-password
        // link.
        launcher.click(R.id.setup_welcome_returning);
        launcher.click(R.id.setup_select_returning_guest);

        Activity forgot = launcher.click(R.id.setup_guest_sign_in_forgot_pw);
        ((TextView) forgot.findViewById(R.id.forgot_pw_email_input)).setText("fay@example.com");
        launcher.click(R.id.forgot_pw_email_next);
        ((TextView) forgot.findViewById(R.id.item_questions_answer)).setText("rex");
        launcher.click(R.id.forgot_pw_answer_next);
        ((TextView) forgot.findViewById(R.id.forgot_pw_update_new_input)).setText("Remember99");
        ((TextView) forgot.findViewById(R.id.forgot_pw_update_confirm_input)).setText("Remember99");
        // Both password fields match. Landing on MainActivity afterwards shows the new password
        // also signed the user in.
        launcher.click(R.id.forgot_pw_update_next);

        assertEquals("Remember99", standIn.users.get(id).get("password").getAsString());
        assertTrue(launcher.top() instanceof MainActivity);
    }
}
