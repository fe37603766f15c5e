/*
 * Binds ConnectOwnerFragment's views and handlers: it looks up each required view by id, casts it
 * into the matching field, wires the Continue button to onContinueClicked through a debouncing
 * click listener, and forwards every password edit to enableContinueButton. The view and watcher
 * references are kept so that unbind can detach them; unbind nulls the fragment's fields and
 * throws if called a second time.
 */
package com.cybemex.smarthome.ui.setup;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class ConnectOwnerFragment_ViewBinding implements Unbinder {
  private ConnectOwnerFragment target;

  private View continueView;

  private View passwordView;
  private TextWatcher passwordWatcher;

  public ConnectOwnerFragment_ViewBinding(final ConnectOwnerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setup_connect_owner_continue, "field 'mContinueBtn' and method 'onContinueClicked'");
    // Continue is bound before the password watcher is attached, so mContinueBtn is already set
    // when the watcher can first call enableContinueButton.
    target.mContinueBtn = Utils.castView(view, R.id.setup_connect_owner_continue, "field 'mContinueBtn'", Button.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_connect_owner_password_text_input, "field 'mPasswordEditText' and method 'enableContinueButton'");
    target.mPasswordEditText = Utils.castView(view, R.id.setup_connect_owner_password_text_input, "field 'mPasswordEditText'", TextInputEditText.class);
    passwordView = view;
    // Only onTextChanged forwards, passing the full current text; the other two callbacks are
    // empty.
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.enableContinueButton(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    // These views have no handlers, so only the fields are filled.
    target.mDefaultLayout = Utils.findRequiredView(source, R.id.setup_connect_owner_default_layout, "field 'mDefaultLayout'");
    target.mWifiLayout = Utils.findRequiredView(source, R.id.setup_connect_owner_wifi_layout, "field 'mWifiLayout'");
    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.setup_connect_owner_header, "field 'mHeaderText'", TextView.class);
    target.mMessage = Utils.findRequiredView(source, R.id.setup_connect_owner_message, "field 'mMessage'");
    target.mWifiList = Utils.findRequiredViewAsType(source, R.id.setup_connect_owner_wifi_list, "field 'mWifiList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConnectOwnerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind fails the check above.
    this.target = null;

    target.mContinueBtn = null;
    target.mPasswordEditText = null;
    target.mDefaultLayout = null;
    target.mWifiLayout = null;
    target.mHeaderText = null;
    target.mMessage = null;
    target.mWifiList = null;

    // The stored views are used because the fragment's fields were just nulled; each listener is
    // detached from the view it was added to before the references are dropped.
    continueView.setOnClickListener(null);
    continueView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;
  }
}
