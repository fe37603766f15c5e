/*
 * First step of password recovery: takes an email, checks its format with Validator.isValidEmail,
 * and only then asks settings.loadUserSecurityQuestions for that user's questions. A non-empty
 * list moves to CheckAnswerFragment on the back stack, carrying the email and questions. An empty
 * list shows a toast and stays here. Lookup failures are counted in failedAttempts, which decides
 * between a field error and a help dialog. Format errors and connection failures leave the count
 * alone.
 */
package com.cybemex.smarthome.ui.setup.forgotpassword;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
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
import com.cybemex.smarthome.model.usermanagement.password.SecurityQuestion;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;

import java.util.ArrayList;

/**
 * Presents the user with an email input field. Checks for a corresponding user
 * on submit and displays appropriate password reset options.
 */
public class CheckEmailFragment extends BaseFragment {

    @BindView(R.id.forgot_pw_email_input)
    TextInputEditText mEmailInput;
    @BindView(R.id.forgot_pw_email_wrapper)
    TextInputLayout mEmailWrapper;
    @BindView(R.id.forgot_pw_email_next)
    Button mNextButton;


    /**
     * Counts lookup failures for this fragment instance and is never reset, so it keeps growing
     * across retries.
     */
    private int failedAttempts = 0;


    /**
     * Only on exactly the third failure does this show the dialog and clear the field error.
     * Failures 1 and 2 show the error text, failure 3 shows the dialog, and failure 4 onward falls
     * back to the error text because the count is past 3.
     */
    @SuppressWarnings("ConstantConditions")
    private void handleLookupFailure() {
        // Increment failure count
        failedAttempts++;

        if (failedAttempts == 3) {
            // Display forgot email dialog
            new AlertDialog.Builder(context)
                    .setTitle(R.string.forgot_pw_email_forgot_title)
                    .setMessage(R.string.forgot_pw_email_forgot_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();

            // Clear error message
            mEmailWrapper.setError(null);

        } else {
            // Display failure message using TextInputLayout's error
            mEmailWrapper.setError(getString(R.string.forgot_pw_email_failed));

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_pw_email, container, false);
        // Stored in the inherited unbinder field so these bindings can be cleared later.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    /**
     * Whitespace-only input counts as blank, so e.g. "   " disables Next.
     */
    @OnTextChanged(value = R.id.forgot_pw_email_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onEmailUpdated(Editable editable) {
        // Disable the next button if the email is blank
        mNextButton.setEnabled(!editable.toString().trim().isEmpty());
    }


    /**
     * The trimmed email is the value that gets validated, sent in the request, and later handed to
     * CheckAnswerFragment.
     */
    @OnClick(R.id.forgot_pw_email_next)
    protected void onNextClicked() {
        // Get trimmed, user-set email
        final String email = mEmailInput.getText().toString().trim();

        // Check the email's format
        if (Validator.isValidEmail(email)) {
            // Clear the error
            mEmailWrapper.setError(null);

            // Get settings manager and make request
            settings.loadUserSecurityQuestions(email, new ResultCallback<ArrayList<SecurityQuestion>>() {

                @Override
                protected void onStart() {
                    // Display progress
                    showProgressMessage(R.string.forgot_pw_email_checking);
                }

                // Rejected lookups go through handleLookupFailure, which bumps the attempt count;
                // the server's message is not shown.
                @Override
                protected void onFailure(String message) {
                    if (isActive()) {
                        // Remove progress
                        dismissProgress();

                        // Handle failure
                        handleLookupFailure();
                    }
                }

                // With an empty list there is nothing for CheckAnswerFragment to offer, so the
                // flow stops here with a toast instead of moving on.
                @Override
                protected void onSuccess(ArrayList<SecurityQuestion> questions) {
                    if (isActive()) {
                        // Branch on response
                        if (questions.size() > 0) {
                            // Remove progress
                            dismissProgress();

                            // Advance to answer check fragment
                            getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.forgot_password_container,
                                            CheckAnswerFragment.newInstance(email, questions))
                                    .addToBackStack((String) null)
                                    .commit();
                        } else {
                            // Remove progress
                            dismissProgress();

                            // Display failure message
                            Toast.makeText(context, R.string.forgot_pw_no_questions, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // Connection failure: shows a dialog and leaves failedAttempts unchanged.
                @Override
                protected void handleFailure() {
                    if (isActive()) {
                        // Remove progress
                        dismissProgress();

                        // Show no connection
                        showNoConnectionDialog(context);
                    }
                }
            });
        } else {
            // Display error message using the wrapper's error
            mEmailWrapper.setError(getString(R.string.user_acc_email_error));
        }
    }

}
