/*
 * Connects UpdatePasswordFragment to its layout: finds the Next button, both password inputs and
 * their wrappers, and stores them in the fragment. Clicks go to onNextClicked, and text changes in
 * each input go to that input's own handler. Each input gets its own TextWatcher, kept with its
 * view so unbind can remove the exact instance. unbind clears the fragment's fields before
 * detaching listeners, and a second call throws.
 */
package com.cybemex.smarthome.ui.setup.forgotpassword;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class UpdatePasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as cleared.
   */
  private UpdatePasswordFragment target;

  private View nextButtonView;

  private View newInputView;

  private TextWatcher newInputTextWatcher;

  private View confirmInputView;

  private TextWatcher confirmInputTextWatcher;

  public UpdatePasswordFragment_ViewBinding(final UpdatePasswordFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.forgot_pw_update_next, "field 'mNextButton' and method 'onNextClicked'");
    target.mNextButton = Utils.castView(view, R.id.forgot_pw_update_next, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    // A debouncing listener, so a quick double tap does not send two reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    // The description strings feed only the exception message thrown when the id is missing or the
    // view has another type.
    view = Utils.findRequiredView(source, R.id.forgot_pw_update_new_input, "field 'mNewEmailInput' and method 'onNewPassUpdated'");
    target.mNewEmailInput = Utils.castView(view, R.id.forgot_pw_update_new_input, "field 'mNewEmailInput'", TextInputEditText.class);
    newInputView = view;
    // Watcher for the new-password input; only afterTextChanged is forwarded.
    newInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onNewPassUpdated(s);
      }
    };
    ((TextView) view).addTextChangedListener(newInputTextWatcher);
    view = Utils.findRequiredView(source, R.id.forgot_pw_update_confirm_input, "field 'mConfirmEmailInput' and method 'onConfirmPassUpdated'");
    target.mConfirmEmailInput = Utils.castView(view, R.id.forgot_pw_update_confirm_input, "field 'mConfirmEmailInput'", TextInputEditText.class);
    confirmInputView = view;
    // A separate watcher for the confirm input, so each edit calls the handler that reads the
    // opposite field.
    confirmInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onConfirmPassUpdated(s);
      }
    };
    ((TextView) view).addTextChangedListener(confirmInputTextWatcher);
    // The wrappers only display errors and get no listener, so no view reference is kept for
    // unbind.
    target.mNewEmailWrapper = Utils.findRequiredViewAsType(source, R.id.forgot_pw_update_new_wrapper, "field 'mNewEmailWrapper'", TextInputLayout.class);
    target.mConfirmEmailWrapper = Utils.findRequiredViewAsType(source, R.id.forgot_pw_update_confirm_wrapper, "field 'mConfirmEmailWrapper'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be nulled first, which marks the binding as cleared.
    UpdatePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mNewEmailInput = null;
    target.mConfirmEmailInput = null;
    target.mNewEmailWrapper = null;
    target.mConfirmEmailWrapper = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((TextView) newInputView).removeTextChangedListener(newInputTextWatcher);
    // Each watcher is removed from the view it was added to, using the saved instance, before both
    // references are dropped.
    newInputTextWatcher = null;
    newInputView = null;
    ((TextView) confirmInputView).removeTextChangedListener(confirmInputTextWatcher);
    confirmInputTextWatcher = null;
    confirmInputView = null;
  }
}
