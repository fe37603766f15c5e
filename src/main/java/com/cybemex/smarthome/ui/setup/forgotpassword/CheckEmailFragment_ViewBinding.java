/*
 * Connects CheckEmailFragment to its layout: looks up the email input, its wrapper and the Next
 * button, and stores them in the fragment. Text changes go to onEmailUpdated and clicks go to
 * onNextClicked. The views and watcher are kept so unbind can remove exactly those listeners;
 * unbind throws if called a second time.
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

public class CheckEmailFragment_ViewBinding implements Unbinder {
  private CheckEmailFragment target;

  private View emailInputView;

  private TextWatcher emailInputTextWatcher;

  private View nextButtonView;

  public CheckEmailFragment_ViewBinding(final CheckEmailFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.forgot_pw_email_input, "field 'mEmailInput' and method 'onEmailUpdated'");
    target.mEmailInput = Utils.castView(view, R.id.forgot_pw_email_input, "field 'mEmailInput'", TextInputEditText.class);
    emailInputView = view;
    // Only afterTextChanged is forwarded, handing onEmailUpdated the finished Editable; the other
    // two callbacks stay empty.
    emailInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEmailUpdated(s);
      }
    };
    ((TextView) view).addTextChangedListener(emailInputTextWatcher);
    target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.forgot_pw_email_wrapper, "field 'mEmailWrapper'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.forgot_pw_email_next, "field 'mNextButton' and method 'onNextClicked'");
    target.mNextButton = Utils.castView(view, R.id.forgot_pw_email_next, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    // A debouncing listener, so taps in quick succession reach onNextClicked once instead of
    // sending several lookups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first, which marks the binding cleared for the
    // check.
    CheckEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailInput = null;
    target.mEmailWrapper = null;
    target.mNextButton = null;

    ((TextView) emailInputView).removeTextChangedListener(emailInputTextWatcher);
    emailInputTextWatcher = null;
    emailInputView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
