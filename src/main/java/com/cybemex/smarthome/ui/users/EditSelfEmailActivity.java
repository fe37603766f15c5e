/*
 * Lets the user held in editUser change their email address. onCreate loads that user and keeps a
 * reduced copy in editUser. The text handler enables the save button and clears the field error
 * once the input is valid. The click handler checks the address, writes it into the copy and sends
 * the copy with updateUser. Saving depends on the load having finished: until editUser is set, it
 * only shows an error toast.
 */
package com.cybemex.smarthome.ui.users;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.helpers.Validator;

public class EditSelfEmailActivity extends BaseActivity {
    @BindView(R.id.user_edit_email_layout)
    TextInputLayout mEmailLayout;
    @BindView(R.id.user_edit_email_input)
    TextInputEditText mEmailInput;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.user_edit_email_save)
    Button mSaveButton;

    /**
     * Reduced copy of the loaded user that only the load callback assigns. It stays null while the
     * load is pending or after it fails, and the save handler checks for that.
     */
    private User editUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        setContentView(R.layout.activity_user_edit_email);
        ButterKnife.bind(this);
        setupToolbar(mToolbar, R.string.user_edit_email_title, true);

        // The load is asynchronous, so the save button can be pressed before editUser exists.
        settings.loadUser(false, createUserLoadCallback());
    }

    @OnTextChanged(value = R.id.user_edit_email_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onFirstNameTextChanged(Editable s) {
        String value = s.toString().trim();
        mSaveButton.setEnabled(!(value.length() == 0));

        if (Validator.isValidEmail(value)) {
            mEmailLayout.setError(null);
        }
    }

    @OnClick(R.id.user_edit_email_save)
    protected void onSaveUserClicked() {
        String email = mEmailInput.getText().toString().trim();

        // Validation runs before the null check, so an invalid address gets the field error even
        // when the user never loaded.
        if (!Validator.isValidEmail(email)) {
            mEmailLayout.setError(this.getString(R.string.user_acc_email_error));
        } else if (editUser == null) {
            Toast.makeText(EditSelfEmailActivity.this, R.string.edit_user_error_retrieving, Toast.LENGTH_SHORT).show();
        } else {
            editUser.setEmail(email);
            PicassoApp.getInstance().sendEvent("users", "owner-email-update");

            settings.updateUser(editUser, new ResultCallback<User>() {

                @Override
                protected void onStart() {
                    showProgressMessage(R.string.user_edit_saving);
                }

                @Override
                protected void onSuccess(User result) {
                    // The reply can arrive after the activity is destroyed, so each callback skips
                    // its UI work in that case.
                    if (!destroyed) {
                        Toast.makeText(EditSelfEmailActivity.this, R.string.user_edit_email_success, Toast.LENGTH_LONG).show();
                        dismissProgress();
                        // RESULT_OK tells the starting activity that the email changed.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                protected void onFailure(String errorMessage) {
                    if (!destroyed) {
                        dismissProgress();
                        Toast.makeText(EditSelfEmailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void handleFailure() {
                    if (!destroyed) {
                        dismissProgress();
                        showNoConnectionDialog(EditSelfEmailActivity.this);
                    }
                }
            });
        }
    }

    private ResultCallback<User> createUserLoadCallback() {
        return new ResultCallback<User>() {

            @Override
            protected void onSuccess(User result) {
                // Fields passed as null are left out of the copy. The SMS and email notification
                // flags come from the server, but the GCM and APNS flags are always set to true,
                // so an update sends those two as enabled.
                editUser = new User(result.getId(), null, null, result.getFirstName(), result.getLastName(), result.getEmail(), null);
                editUser.setNotifiedViaSms(result.isNotifiedViaSms());
                editUser.setNotifiedViaGcm(true);
                editUser.setNotifiedViaEmail(result.isNotifiedViaEmail());
                editUser.setNotifiedViaApns(true);
            }

            @Override
            protected void onFailure(String errorMessage) {
                // editUser stays null after this, so every later save ends at the same
                // retrieving-error toast.
                Toast.makeText(EditSelfEmailActivity.this, R.string.edit_user_error_retrieving, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
