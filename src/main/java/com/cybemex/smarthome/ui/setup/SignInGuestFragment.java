/*
 * Guest sign-in page. The login button is enabled only while both the id and password fields hold
 * text, and pressing it sends trimmed credentials through the settings login call with a shared
 * callback. Success closes the setup activity and opens the main screen. Each failure raises a
 * counter that picks an escalating error dialog. A forgot-password screen started from here can
 * hand back an email and password, which are filled in and submitted at once.
 */
package com.cybemex.smarthome.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;
import com.cybemex.smarthome.model.usermanagement.UserCredentials;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.setup.forgotpassword.ForgotPasswordActivity;

public class SignInGuestFragment extends SetupFragment {

    @BindView(R.id.setup_guest_sign_in_id_input)
    TextInputEditText mIdEditText;

    @BindView(R.id.setup_guest_sign_in_password_input)
    TextInputEditText mPasswordEditText;

    @BindView(R.id.setup_guest_sign_in_button)
    Button mLoginButton;

    /**
     * Built on the first login and reused for every later attempt.
     */
    private ResultCallback<ConnectionProfile> loginCallback;

    /**
     * Counts failed logins for this fragment instance. Nothing in this class resets it, so a later
     * success doesn't restart the dialog sequence.
     */
    private int failedAttempts;

    private void login(UserCredentials credentials) {
        settings.login(credentials, getLoginCallback());
    }

    private void updateLoginButton() {
        // The length checks use the raw text, so input made only of spaces enables the button,
        // even though submit trims that input to empty.
        mLoginButton.setEnabled(mPasswordEditText.getText().length() > 0 && mIdEditText.getText().length() > 0);
    }

    private ResultCallback<ConnectionProfile> getLoginCallback() {
        if (loginCallback == null) {
            loginCallback = new ResultCallback<ConnectionProfile>() {

                private void showErrorDialog(String resTitle, String resOfMessage) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(resTitle)
                            .setMessage(resOfMessage)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();

                }

                @Override
                protected void onStart() {
                    // Progress stays up until onSuccess or a failure path dismisses it.
                    showProgressMessage(R.string.setup_sign_in_progress);
                }

                @Override
                public void onSuccess(ConnectionProfile connectionProfile) {
                    dismissProgress();
                    openMainScreen();
                }

                @Override
                public void onFailure(String errorMessage) {
                    failedAttempts++;
                    // Example: attempts 1 and 2 show the first title and message, attempt 3 the
                    // second, attempt 4 the third, and attempt 5 onward the fourth.
                    if (failedAttempts < 3) {
                        showErrorDialog(getString(R.string.setup_wrong_login_1_title), getString(R.string.setup_wrong_login_1_message));
                    } else if (failedAttempts < 4) {
                        showErrorDialog(getString(R.string.setup_wrong_login_2_title), getString(R.string.setup_wrong_login_2_message));
                    } else if (failedAttempts < 5) {
                        showErrorDialog(getString(R.string.setup_wrong_login_3_title), getString(R.string.setup_wrong_login_3_message));
                    } else if (failedAttempts >= 5) {
                        showErrorDialog(getString(R.string.setup_wrong_login_4_title), getString(R.string.setup_wrong_login_4_message));
                    }
                    // Every failure path hides progress after building its dialog.
                    dismissProgress();
                }

                @Override
                protected void handleFailure() {
                    // The fallback failure is reported only while isActive holds; otherwise it is
                    // dropped without a dialog.
                    if (isActive()) {
                        dismissProgress();
                        // Reported like a failed login with the default error message
                        onFailure(getMessage());
                    }
                }
            };
        }
        return loginCallback;
    }

    private void openMainScreen() {
        // finish only schedules teardown, so the activity can still serve as the context for the
        // intent that starts the main screen.
        getActivity().finish();
        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setup_guest_sign_in, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Test credentials, only filled in debug builds
        if ("release".equals("debug")) {
            mIdEditText.setText("user@example.com");
            mPasswordEditText.setText("PASSWORD_PLACEHOLDER");
        }
        // Sets the initial button state from the fields' current contents.
        updateLoginButton();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 matches onForgotPasswordClicked. Both returned extras go into the
        // fields, and a login is submitted right away without a further tap.
        if (requestCode == 10
                && resultCode == Activity.RESULT_OK && data != null) {
            mPasswordEditText.setText(data.getStringExtra("password"));
            mIdEditText.setText(data.getStringExtra("email"));
            onSignInGuestClicked();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.setup_sign_in_guest_title;
    }

    @Override
    public int getColorResId() {
        return R.color.teal_verizon;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_device_white;
    }

    @OnClick
    protected void onForgotPasswordClicked() {
        startActivityForResult(new Intent(getActivity(), ForgotPasswordActivity.class), 10);
    }

    /**
     * Fires for edits in either field, keeping the button state in step with both.
     */
    @OnTextChanged({R.id.setup_guest_sign_in_id_input, R.id.setup_guest_sign_in_password_input})
    public void onLoginTextChange() {
        updateLoginButton();
    }

    @OnClick(R.id.setup_guest_sign_in_button)
    protected void onSignInGuestClicked() {
        // Both values are trimmed before they are sent, so surrounding spaces never reach the
        // login call.
        UserCredentials loginCredentials = new UserCredentials(
                mIdEditText.getText().toString().trim(),
                mPasswordEditText.getText().toString().trim()
        );
        login(loginCredentials);
    }
}
