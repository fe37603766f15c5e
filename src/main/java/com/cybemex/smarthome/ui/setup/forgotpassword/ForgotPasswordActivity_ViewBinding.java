/*
 * Wires only a click handler for ForgotPasswordActivity's back arrow. No view is stored in the
 * activity, so unbind just clears the listener and the target. Calling unbind twice throws.
 */
package com.cybemex.smarthome.ui.setup.forgotpassword;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View backArrowView;

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // No cast is needed, since only the click listener is attached to this view.
    view = Utils.findRequiredView(source, R.id.forgot_password_arrow_back, "method 'onBackArrowClicked'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackArrowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
