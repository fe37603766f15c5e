/*
 * Lets the signed-in user view and edit their own account. onCreate binds the form, reads the
 * home-owner flag from the intent and starts loadUser. The load callback fills the fields, builds
 * editedUser as a working copy, and enables or locks the form depending on whether the user is SSO
 * or a home owner. Text-change handlers copy first name, last name and phone into editedUser and
 * enable saving. onSaveUserClicked checks the password pair and sends editedUser through
 * settings.updateUser, and returning from the email editor with RESULT_OK reloads the user.
 */
package com.cybemex.smarthome.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;

public class EditSelfActivity extends BaseActivity {
  @BindView(R.id.user_edit_save)
  Button mSaveButton;
  @BindView(R.id.form_user_acc_email_input)
  EditText mEmailEditText;
  @BindView(R.id.form_user_acc_mdn_input)
  EditText mPhoneNumberEditText;
  @BindView(R.id.form_user_acc_f_name_input)
  EditText mFirstNameEditText;
  @BindView(R.id.form_user_acc_l_name_input)
  EditText mLastNameEditText;
  @BindView(R.id.form_user_acc_pw_input)
  EditText mPasswordEditText;
  @BindView(R.id.form_user_acc_pw_confirm_input)
  EditText mPasswordConfirmEditText;
  @BindView(R.id.user_edit_verizon_link)
  TextView mVerizonLinkTextView;
  @BindView(R.id.user_acc_email_edit)
  View mEditEmailButton;
  @BindView(R.id.user_acc_pw_edit)
  View mEditPwIcon;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  /**
   * Working copy sent on save; it is null until the first load succeeds, and the text handlers
   * skip it while it is null.
   */
  private User editedUser;

  /**
   * True only when the launching intent carries IS_HOME_OWNER set to true; defaults to false.
   */
  private boolean homeOwner;

  private void loadUser() {
    settings.loadUser(false, userLoadCallback());
  }

  private ResultCallback<User> userLoadCallback() {
    return new ResultCallback<User>() {
      @Override
      protected void onSuccess(User user) {
        // The fields are filled before editedUser is built, so on the first load the text-change
        // handlers see null and neither enable save nor edit the copy. On a reload they update the
        // old copy, which is then replaced.
        mEmailEditText.setText(user.getEmail());
        mPhoneNumberEditText.setText(user.getPhoneNumber());
        mFirstNameEditText.setText(user.getFirstName());
        mLastNameEditText.setText(user.getLastName());
        mPasswordEditText.setText(getString(R.string.edit_user_place_holder));
        mPasswordConfirmEditText.setText(getString(R.string.edit_user_place_holder));
        // The copy keeps the loaded password, so a save that leaves the placeholders untouched
        // sends that password back unchanged.
        editedUser = new User(user.getId(), null, user.getPassword(),
              user.getFirstName(), user.getLastName(), user.getEmail(), user.getPhoneNumber());
        // Add GCM/APNS notification settings
        editedUser.setNotifiedViaGcm(true);
        editedUser.setNotifiedViaApns(true);
        // Only a non-SSO user who is not the home owner gets a visible save button and the
        // password edit icon; the email field stays disabled from onCreate in both branches.
        if (!user.isSso() && !homeOwner) {
          mSaveButton.setVisibility(View.VISIBLE);
          mEditPwIcon.setVisibility(View.VISIBLE);
          mFirstNameEditText.setEnabled(false);
          mLastNameEditText.setEnabled(false);
          mVerizonLinkTextView.setVisibility(View.GONE);
          mEditEmailButton.setVisibility(View.GONE);
        } else { // SSO user or home owner
          mEmailEditText.setEnabled(false);
          mFirstNameEditText.setEnabled(false);
          mLastNameEditText.setEnabled(false);
          mPasswordEditText.setEnabled(false);
          mPasswordConfirmEditText.setEnabled(false);
          mSaveButton.setVisibility(View.GONE);
          mSaveButton.setEnabled(false);
          mEditEmailButton.setVisibility(View.VISIBLE);
          mVerizonLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
          mVerizonLinkTextView.setVisibility(View.VISIBLE);
          mEditPwIcon.setVisibility(View.GONE);
        }
      }

      @Override
      protected void onFailure(String error) {
        Toast.makeText(EditSelfActivity.this, R.string.edit_user_error_retrieving, Toast.LENGTH_SHORT).show();
      }
    };
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 5 is the one onEditEmailClicked uses, so a successful email change reloads the
    // user to show it.
    if (requestCode == 5
          && resultCode == Activity.RESULT_OK) {
      loadUser();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_edit);
    ButterKnife.bind(this);

    // The phone number row is hidden, though its handler still copies any text change into
    // editedUser.
    ButterKnife.findById(this, R.id.form_user_acc_mdn_layout).setVisibility(View.GONE);
    ButterKnife.findById(this, R.id.user_form).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
    mEmailEditText.setEnabled(false);

    setupToolbar(mToolbar, R.string.user_edit_title, true);

    if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("IS_HOME_OWNER")) {
      homeOwner = getIntent().getBooleanExtra("IS_HOME_OWNER", false);
    }
    // For a home owner, every field is made unfocusable so it cannot take typed input; other users
    // start focused on the first name.
    if(homeOwner) {
      mEmailEditText.setFocusable(false);
      mPhoneNumberEditText.setFocusable(false);
      mFirstNameEditText.setFocusable(false);
      mLastNameEditText.setFocusable(false);
      mPasswordEditText.setFocusable(false);
      mPasswordConfirmEditText.setFocusable(false);
    } else
      mFirstNameEditText.requestFocus();

    loadUser();
  }

  @OnClick(R.id.user_acc_email_edit)
  protected void onEditEmailClicked() {
    Intent intent = new Intent(EditSelfActivity.this, EditSelfEmailActivity.class);
    startActivityForResult(intent, 5);
  }

  @OnTextChanged(R.id.form_user_acc_f_name_input)
  protected void onFirstNameTextChanged(Editable editable) {
    if (editedUser != null) {
      mSaveButton.setEnabled(true);
      editedUser.setFirstName(editable.toString().trim());
    }
  }

  @OnTextChanged(R.id.form_user_acc_l_name_input)
  protected void onLastNameTextChanged(Editable editable) {
    if (editedUser != null) {
      mSaveButton.setEnabled(true);
      editedUser.setLastName(editable.toString().trim());
    }
  }

  @OnTextChanged(R.id.form_user_acc_mdn_input)
  protected void onMdnTextChanged(Editable editable) {
    if (editedUser != null) {
      mSaveButton.setEnabled(true);
      editedUser.setPhoneNumber(editable.toString().trim());
    }
  }

  @OnTextChanged({R.id.form_user_acc_pw_input, R.id.form_user_acc_pw_confirm_input})
  protected void onPasswordConfirmationTextChanged() {
    // Password edits only enable saving; the password itself is read from the fields at save time.
    if (editedUser != null)
      mSaveButton.setEnabled(true);
  }

  @OnClick(R.id.user_edit_save)
  protected void onSaveUserClicked() {
    // If both fields still hold the placeholder text, the password is left alone. Otherwise they
    // must match, so a new password in one field with the placeholder in the other shows the
    // mismatch toast and aborts.
    if (!(mPasswordEditText.getText().toString().equals(getString(R.string.edit_user_place_holder))
          && mPasswordConfirmEditText.getText().toString().equals(getString(R.string.edit_user_place_holder)))) {
      if (!mPasswordEditText.getText().toString()
            .equals(mPasswordConfirmEditText.getText().toString())) {
        Toast.makeText(EditSelfActivity.this, R.string.setup_password_do_not_match, Toast
              .LENGTH_SHORT).show();
        return;
      } else
        editedUser.setPassword(mPasswordEditText.getText().toString());
    }

    settings.updateUser(editedUser, new ResultCallback<User>() {
      @Override
      protected void onStart() {
        showProgressMessage(R.string.user_edit_saving);
      }

      @Override
      protected void onSuccess(User user) {
        dismissProgress();
        finish();
      }

      @Override
      protected void onFailure(String error) {
        dismissProgress();
        Toast.makeText(EditSelfActivity.this, error, Toast.LENGTH_LONG).show();
      }

      @Override
      protected void handleFailure() {
        // Skips the progress and dialog calls when the activity's destroyed flag is set.
        if (!destroyed) {
          dismissProgress();
          showNoConnectionDialog(EditSelfActivity.this);
        }
      }
    });
  }
}
