/*
 * Last step of password recovery: takes the Passcode from CheckAnswerFragment plus the email, lets
 * the user enter a new password twice, and sends it with settings.resetPassword. newInstance
 * splits the passcode into Bundle strings, and onCreate rebuilds a new Passcode from them. Next is
 * enabled only while both inputs are non-blank, and a click checks strength and matching before
 * any request. On success the activity finishes with RESULT_OK and an intent carrying the new
 * password and the email.
 */
package com.cybemex.smarthome.ui.setup.forgotpassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.helpers.Validator;
import com.cybemex.smarthome.model.usermanagement.password.Passcode;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;

/**
 * Presents user with a password input and a password confirmation input using
 * the unique Code from the previous fragment. Updates their password and
 * dismisses the activity on success.
 */
public class UpdatePasswordFragment extends BaseFragment {

    /**
     * These keys name the arguments Bundle entries, and PASSWORD_ARG and EMAIL_ARG also name the
     * result intent extras, so whoever reads the result depends on these strings.
     */
    private static final String CODE_ARG = "code";
    private static final String EMAIL_ARG = "email";
    private static final String PASSWORD_ARG = "password";


    @BindView(R.id.forgot_pw_update_next)
    Button mNextButton;
    /**
     * Holds the new password text, which onNextClicked checks with isStrongPassword.
     */
    @BindView(R.id.forgot_pw_update_new_input)
    TextInputEditText mNewEmailInput;
    @BindView(R.id.forgot_pw_update_confirm_input)
    TextInputEditText mConfirmEmailInput;
    @BindView(R.id.forgot_pw_update_new_wrapper)
    TextInputLayout mNewEmailWrapper;
    @BindView(R.id.forgot_pw_update_confirm_wrapper)
    TextInputLayout mConfirmEmailWrapper;


    /**
     * Rebuilt in onCreate from the arguments; its newPassword is overwritten with the typed value
     * just before the request.
     */
    private Passcode passcode;


    /**
     * Only the code and newPassword fields go into the Bundle, so onCreate rebuilds the Passcode
     * from those two strings.
     */
    public static UpdatePasswordFragment newInstance(Passcode passcode, String email) {

        UpdatePasswordFragment fragment = new UpdatePasswordFragment();

        Bundle args = new Bundle();

        args.putString(CODE_ARG, passcode.code);
        args.putString(PASSWORD_ARG, passcode.newPassword);
        args.putString(EMAIL_ARG, email);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_pw_update, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grab arguments
        passcode = new Passcode();
        passcode.code = getArguments().getString(CODE_ARG, null);
        passcode.newPassword = getArguments().getString(PASSWORD_ARG, null);
    }


    /**
     * Both watchers compute the same condition from opposite sides: each checks its own Editable
     * and reads the other field directly, so editing either field updates Next. E.g. new "abc"
     * with confirm " " disables Next.
     */
    @OnTextChanged(value = R.id.forgot_pw_update_confirm_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onConfirmPassUpdated(Editable editable) {
        // Disable the next button if either inputs are empty
        mNextButton.setEnabled(!editable.toString().trim().isEmpty()
                && ! mNewEmailInput.getText().toString().trim().isEmpty());
    }


    /**
     * Mirror of onConfirmPassUpdated, with the roles of the two fields swapped.
     */
    @OnTextChanged(value = R.id.forgot_pw_update_new_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onNewPassUpdated(Editable editable) {
        // Disable the next button if either inputs are empty
        mNextButton.setEnabled(!editable.toString().trim().isEmpty()
                && !mConfirmEmailInput.getText().toString().trim().isEmpty());
    }


    @OnClick(R.id.forgot_pw_update_next)
    protected void onNextClicked() {
        // Grab trimmed, user-set passwords
        final String newEmail = mNewEmailInput.getText().toString().trim();
        // Both values are trimmed, so e.g. " pass1 " is validated and sent as "pass1".
        String confirm = mConfirmEmailInput.getText().toString().trim();

        // Validate the password (both fields), bind an error using appropriate message
        boolean errorFound = false;
        // Length and format
        if (!Validator.isStrongPassword(newEmail)) {
            // Both checks always run, so one click can leave errors on both fields at once.
            mNewEmailWrapper.setError(getString(R.string.user_acc_password_error));
            errorFound = true;
        } else {
            // Clears an error left from an earlier click once this field passes.
            mNewEmailWrapper.setError(null);
        }
        // Confirmation
        if (!Validator.fieldsMatch(newEmail, confirm)) {
            // Matching is checked even when the strength check failed, so the user sees every
            // problem after a single click.
            mConfirmEmailWrapper.setError(getString(R.string.user_acc_password_confirmation_error));
            errorFound = true;
        } else {
            mConfirmEmailWrapper.setError(null);
        }

        // Display progress and make password update request
        if (! errorFound) {
            // The typed password replaces the one carried in from the previous step; it is also
            // the value returned to the caller on success.
            passcode.newPassword = newEmail;
            settings.resetPassword(passcode, new ResultCallback<Void>() {

                @Override
                protected void onStart() {
                    // Display progress
                    showProgressMessage(R.string.forgot_pw_updating);
                }

                // Unlike the earlier steps, this shows the server's message as is, in a toast.
                @Override
                protected void onFailure(String message) {
                    if (isActive()) {
                        // Remove progress
                        dismissProgress();

                        // Show failure message toast
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void onSuccess(Void o) {
                    if (isActive()) {
                        // Remove progress
                        dismissProgress();

                        // Pass the new password and email in the intent and finish
                        Intent intent = new Intent();
                        // Read from passcode, which now holds the password just sent. The email
                        // comes straight from the arguments, since it was never copied into a
                        // field.
                        intent.putExtra(PASSWORD_ARG, passcode.newPassword);
                        intent.putExtra(EMAIL_ARG, getArguments().getString(EMAIL_ARG, null));
                        // Whatever started this activity receives RESULT_OK with these extras;
                        // finish closes the whole recovery flow, not just this fragment.
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        getActivity().finish();
                    }
                }

                // Connection failure: shows a dialog instead of a toast and leaves the typed
                // fields as they are.
                @Override
                protected void handleFailure() {
                    if (isActive()) {
                        // Remove progress
                        dismissProgress();

                        // Show no connection dialog
                        showNoConnectionDialog(context);
                    }
                }
            });
        }
    }

}
