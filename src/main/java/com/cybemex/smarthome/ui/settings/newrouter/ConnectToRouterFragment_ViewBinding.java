/*
 * Links ConnectToRouterFragment's layout to its fields and handlers. Next-button clicks go through
 * a debouncing listener to onNextButtonClicked, and each edit of the password field reaches
 * onPWTextChanged through a TextWatcher. The constructor looks up the three views by id and casts
 * them to the field types. unbind nulls the fields, removes the listener and the watcher, and
 * throws if called a second time.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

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

public class ConnectToRouterFragment_ViewBinding implements Unbinder {
  private ConnectToRouterFragment target;

  private View nextButtonView;

  private View passwordView;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher passwordTextWatcher;

  public ConnectToRouterFragment_ViewBinding(final ConnectToRouterFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_router_next, "field 'mNextButton' and method 'onNextButtonClicked'");
    target.mNextButton = Utils.castView(view, R.id.add_router_next, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_router_pw, "field 'mPasswordInput' and method 'onPWTextChanged'");
    target.mPasswordInput = Utils.castView(view, R.id.add_router_pw, "field 'mPasswordInput'", TextInputEditText.class);
    passwordView = view;
    // Only afterTextChanged forwards, and it passes the whole Editable once per edit. The other
    // two callbacks are left empty.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onPWTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    // The RecyclerView gets no listener, so unbind only has to null its field.
    target.mWifiList = Utils.findRequiredViewAsType(source, R.id.add_router_wifi_list, "field 'mWifiList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConnectToRouterFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws here instead of touching
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mPasswordInput = null;
    target.mWifiList = null;

    // Listeners are removed from the stored views, not from the fragment fields, because those
    // fields were nulled just above.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
  }
}
