/*
 * Wires the guest sign-in layout to a SignInGuestFragment. The constructor looks up the sign-in
 * button, the password field, the id field and the forgot-password link. It stores the first three
 * on the fragment and attaches listeners that call back into it. Both text fields call the same
 * onLoginTextChange on every edit, and taps on the button and the link go through debouncing click
 * listeners. unbind undoes all of this once, clearing the fragment's view fields and detaching
 * every listener; a second call throws.
 */
package com.cybemex.smarthome.ui.setup;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SignInGuestFragment_ViewBinding implements Unbinder {
  private SignInGuestFragment target;

  /**
   * Kept apart from the fragment's fields because unbind nulls those fields before it detaches
   * listeners from these views.
   */
  private View loginButtonView;

  /**
   * The exact watcher instance is kept so unbind can pass it to removeTextChangedListener.
   */
  private TextWatcher passwordInputTextWatcher;

  private View passwordInputView;

  private TextWatcher idInputTextWatcher;

  private View idInputView;

  private View forgotPasswordView;

  public SignInGuestFragment_ViewBinding(final SignInGuestFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method that depend on this id; the
    // lookup fails with it when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.setup_guest_sign_in_button, "field 'mLoginButton' and method 'onSignInGuestClicked'");
    // castView checks that the found view is a Button before it is assigned to the fragment.
    target.mLoginButton = Utils.castView(view, R.id.setup_guest_sign_in_button, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignInGuestClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_guest_sign_in_password_input, "field 'mPasswordEditText' and method 'onLoginTextChange'");
    target.mPasswordEditText = Utils.castView(view, R.id.setup_guest_sign_in_password_input, "field 'mPasswordEditText'", TextInputEditText.class);
    passwordInputView = view;
    // Only onTextChanged forwards; the before and after callbacks are empty, so the fragment is
    // called once per edit.
    passwordInputTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
          target.onLoginTextChange();
      }
    };
    ((TextView) view).addTextChangedListener(passwordInputTextWatcher);
    // The id field shares onLoginTextChange with the password field, so the fragment re-evaluates
    // on edits to either input.
    view = Utils.findRequiredView(source, R.id.setup_guest_sign_in_id_input, "field 'mIdEditText' and method 'onLoginTextChange'");
    target.mIdEditText = Utils.castView(view, R.id.setup_guest_sign_in_id_input, "field 'mIdEditText'", TextInputEditText.class);
    idInputView = view;
    idInputTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
          target.onLoginTextChange();
      }
    };
    ((TextView) view).addTextChangedListener(idInputTextWatcher);
    // This view is bound only for its click; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.setup_guest_sign_in_forgot_pw, "method 'onForgotPasswordClicked'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignInGuestFragment target = this.target;
    // The target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginButton = null;
    target.mPasswordEditText = null;
    target.mIdEditText = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the fragment.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    ((TextView) passwordInputView).removeTextChangedListener(passwordInputTextWatcher);
    passwordInputTextWatcher = null;
    passwordInputView = null;
    ((TextView) idInputView).removeTextChangedListener(idInputTextWatcher);
    idInputTextWatcher = null;
    idInputView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
