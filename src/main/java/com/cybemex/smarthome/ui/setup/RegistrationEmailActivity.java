/*
 * Collects an e-mail address in two fields and, once it passes Validator.isValidEmail, sends it
 * with a local broadcast and closes. Every edit re-runs onInputsChanged, which enables sign-in
 * only when the trimmed fields match. The error message is set only by a click on an invalid
 * address and cleared by later valid edits.
 */
package com.cybemex.smarthome.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.helpers.Validator;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;

/**
 * Asks for the user's e-mail twice and broadcasts it once it is valid.
 */
public class RegistrationEmailActivity extends BaseActivity {

    @BindView(R.id.registration_email_input)
    TextInputEditText mEmailInput;
    @BindView(R.id.registration_email_input_bis)
    TextInputEditText mEmailBisInput;
    @BindView(R.id.registration_email_input_wrapper)
    TextInputLayout mEmailInputLayout;
    @BindView(R.id.registration_email_sign_in)
    Button mSignInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_email);
        ButterKnife.bind(this);
    }

    /**
     * when the back arrow is clicked on the email activity
     */
    @OnClick
    protected void onBackArrowClicked() {
        super.onBackPressed();
    }


    /**
     *
     * @see Validator#isValidEmail(String)
     */
    @OnClick
    protected void onSignInClicked() {
        // Only the first field is validated; the enabled button already requires the second field
        // to equal it.
        if (Validator.isValidEmail(getEmail())) {
            // The receiver, registered locally, must listen for this action string and read the
            // "email" extra.
            Intent intent = new Intent("registration_email_response");
            intent.putExtra("email", getEmail());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else {
            // The activity stays open so the address can be corrected.
            mEmailInputLayout.setError(getString(R.string.user_acc_email_error));
        }
    }

    /**
     * @see Validator#isValidEmail(String)
     */
    @OnTextChanged
    protected void onInputsChanged() {
        final String email = getEmail();
        if (Validator.isValidEmail(email)) {
            // The error is cleared here but never set, so typing an invalid address leaves any
            // earlier error in place without adding a new one.
            mEmailInputLayout.setError(null);
        }
        mSignInButton.setEnabled(!TextUtils.isEmpty(email) && mEmailBisInput.getText().toString().trim().equals(email));
    }


    private String getEmail() {
        return mEmailInput.getText().toString().trim();
    }

}
