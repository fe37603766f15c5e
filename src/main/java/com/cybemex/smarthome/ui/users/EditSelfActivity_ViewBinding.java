/*
 * Connects an EditSelfActivity to its views. The constructor finds each view by id, casts it and
 * stores it in the activity's fields, then attaches listeners that forward clicks and text edits
 * to the activity's handlers. Views that carry listeners are also kept here, with their
 * TextWatchers, so unbind can detach exactly those listeners. unbind must run once: it clears the
 * activity fields first, then removes the listeners and drops the references, and a second call
 * throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.users;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class EditSelfActivity_ViewBinding implements Unbinder {
  private EditSelfActivity target;

  /**
   * Each view below is paired with its watcher so unbind can pass removeTextChangedListener the
   * same instance that was added.
   */
  private View saveButtonView;
  private View phoneNumberView;
  private TextWatcher phoneNumberTextWatcher;
  private View firstNameView;
  private TextWatcher firstNameTextWatcher;
  private View lastNameView;
  private TextWatcher lastNameTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View passwordConfirmView;
  private TextWatcher passwordConfirmTextWatcher;
  private View editEmailView;

  public EditSelfActivity_ViewBinding(final EditSelfActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.user_edit_save, "field 'mSaveButton' and method 'onSaveUserClicked'");
    target.mSaveButton = Utils.castView(view, R.id.user_edit_save, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a fast double tap calls onSaveUserClicked once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveUserClicked();
      }
    });
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.form_user_acc_email_input, "field 'mEmailEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.form_user_acc_mdn_input, "field 'mPhoneNumberEditText' and method 'onMdnTextChanged'");
    target.mPhoneNumberEditText = Utils.castView(view, R.id.form_user_acc_mdn_input, "field 'mPhoneNumberEditText'", EditText.class);
    phoneNumberView = view;
    // Only afterTextChanged forwards, passing the Editable; it also fires for text set from code,
    // such as the values loadUser writes.
    phoneNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onMdnTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(phoneNumberTextWatcher);
    // The first and last name watchers pass the Editable so the handlers can trim it into
    // editedUser.
    view = Utils.findRequiredView(source, R.id.form_user_acc_f_name_input, "field 'mFirstNameEditText' and method 'onFirstNameTextChanged'");
    target.mFirstNameEditText = Utils.castView(view, R.id.form_user_acc_f_name_input, "field 'mFirstNameEditText'", EditText.class);
    firstNameView = view;
    firstNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onFirstNameTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(firstNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.form_user_acc_l_name_input, "field 'mLastNameEditText' and method 'onLastNameTextChanged'");
    target.mLastNameEditText = Utils.castView(view, R.id.form_user_acc_l_name_input, "field 'mLastNameEditText'", EditText.class);
    lastNameView = view;
    lastNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onLastNameTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextWatcher);
    // Both password fields get separate watchers that call the same argument-less handler, so an
    // edit in either one only enables saving.
    view = Utils.findRequiredView(source, R.id.form_user_acc_pw_input, "field 'mPasswordEditText' and method 'onPasswordConfirmationTextChanged'");
    target.mPasswordEditText = Utils.castView(view, R.id.form_user_acc_pw_input, "field 'mPasswordEditText'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onPasswordConfirmationTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.form_user_acc_pw_confirm_input, "field 'mPasswordConfirmEditText' and method 'onPasswordConfirmationTextChanged'");
    target.mPasswordConfirmEditText = Utils.castView(view, R.id.form_user_acc_pw_confirm_input, "field 'mPasswordConfirmEditText'", EditText.class);
    passwordConfirmView = view;
    passwordConfirmTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onPasswordConfirmationTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(passwordConfirmTextWatcher);
    target.mVerizonLinkTextView = Utils.findRequiredViewAsType(source, R.id.user_edit_verizon_link, "field 'mVerizonLinkTextView'", TextView.class);
    // The email edit control is stored as a plain View, so no cast is needed; only its click is
    // bound.
    view = Utils.findRequiredView(source, R.id.user_acc_email_edit, "field 'mEditEmailButton' and method 'onEditEmailClicked'");
    target.mEditEmailButton = view;
    editEmailView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditEmailClicked();
      }
    });
    // The password edit icon is looked up without any listener, so unbind only clears its field.
    target.mEditPwIcon = Utils.findRequiredView(source, R.id.user_acc_pw_edit, "field 'mEditPwIcon'");
  }

  @Override
  public void unbind() {
    // Reading and nulling target first makes a repeated unbind fail fast instead of touching state
    // that was already cleared.
    EditSelfActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSaveButton = null;
    target.mEmailEditText = null;
    target.mPhoneNumberEditText = null;
    target.mFirstNameEditText = null;
    target.mLastNameEditText = null;
    target.mPasswordEditText = null;
    target.mPasswordConfirmEditText = null;
    target.mVerizonLinkTextView = null;
    target.mEditEmailButton = null;
    target.mEditPwIcon = null;

    // Listeners are removed through the views kept in this binding, which are still set after the
    // activity fields were nulled above.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    ((TextView) phoneNumberView).removeTextChangedListener(phoneNumberTextWatcher);
    phoneNumberTextWatcher = null;
    phoneNumberView = null;
    ((TextView) firstNameView).removeTextChangedListener(firstNameTextWatcher);
    firstNameTextWatcher = null;
    firstNameView = null;
    ((TextView) lastNameView).removeTextChangedListener(lastNameTextWatcher);
    lastNameTextWatcher = null;
    lastNameView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    ((TextView) passwordConfirmView).removeTextChangedListener(passwordConfirmTextWatcher);
    passwordConfirmTextWatcher = null;
    passwordConfirmView = null;
    editEmailView.setOnClickListener(null);
    editEmailView = null;
  }
}
