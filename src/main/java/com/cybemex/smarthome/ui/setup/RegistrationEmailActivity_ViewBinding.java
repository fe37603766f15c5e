/*
 * Binds RegistrationEmailActivity's views and handlers: the wrapper layout and sign-in button
 * fields, both e-mail inputs with TextWatchers whose afterTextChanged calls onInputsChanged, and
 * debouncing click listeners for sign-in and the back arrow. Each wired view and watcher is kept
 * so that unbind can detach it. unbind nulls the activity's fields and throws if it has already
 * been called.
 */
package com.cybemex.smarthome.ui.setup;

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

public class RegistrationEmailActivity_ViewBinding implements Unbinder {
  private RegistrationEmailActivity target;

  private View emailView;
  private TextWatcher emailWatcher;
  private View bisView;
  private TextWatcher bisWatcher;
  private View signInView;

  private View backArrowView;

  public RegistrationEmailActivity_ViewBinding(final RegistrationEmailActivity target,
      View source) {
    this.target = target;

    View view;
    // The wrapper is only a field read by onSignInClicked and onInputsChanged; it gets no handler
    // of its own.
    target.mEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.registration_email_input_wrapper, "field 'mEmailInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.registration_email_input, "field 'mEmailInput' and method 'onInputsChanged'");
    target.mEmailInput = Utils.castView(view, R.id.registration_email_input, "field 'mEmailInput'", TextInputEditText.class);
    emailView = view;
    // Uses afterTextChanged, so onInputsChanged reads the text with the edit already applied.
    emailWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputsChanged();
      }
    };
    ((TextView) view).addTextChangedListener(emailWatcher);
    // The second field gets its own watcher instance calling the same method, so an edit in either
    // field rechecks the pair.
    view = Utils.findRequiredView(source, R.id.registration_email_input_bis, "field 'mEmailBisInput' and method 'onInputsChanged'");
    target.mEmailBisInput = Utils.castView(view, R.id.registration_email_input_bis, "field 'mEmailBisInput'", TextInputEditText.class);
    bisView = view;
    bisWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputsChanged();
      }
    };
    ((TextView) view).addTextChangedListener(bisWatcher);
    view = Utils.findRequiredView(source, R.id.registration_email_sign_in, "field 'mSignInButton' and method 'onSignInClicked'");
    target.mSignInButton = Utils.castView(view, R.id.registration_email_sign_in, "field 'mSignInButton'", Button.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
    // The back arrow has no field; only its click is routed to onBackArrowClicked, which calls
    // onBackPressed.
    view = Utils.findRequiredView(source, R.id.registration_email_back_arrow, "method 'onBackArrowClicked'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationEmailActivity target = this.target;
    // A second unbind throws because target is nulled right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailInputLayout = null;
    target.mEmailInput = null;
    target.mEmailBisInput = null;
    // The listeners below are detached through the stored views and watchers, since the activity's
    // fields are already cleared.
    target.mSignInButton = null;

    ((TextView) emailView).removeTextChangedListener(emailWatcher);
    emailWatcher = null;
    emailView = null;
    ((TextView) bisView).removeTextChangedListener(bisWatcher);
    bisWatcher = null;
    bisView = null;
    signInView.setOnClickListener(null);
    signInView = null;

    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
