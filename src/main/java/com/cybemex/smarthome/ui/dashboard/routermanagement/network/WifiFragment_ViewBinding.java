/*
 * Links WifiFragment to its layout: it looks up each view by id, stores it in the matching field,
 * and sets debounced click listeners for the Save and WPS buttons. unbind reverses this so the
 * fragment no longer holds its views.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.network;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class WifiFragment_ViewBinding implements Unbinder {
  private WifiFragment target;

  private View saveButtonView;

  private View wpsButtonView;

  /**
   * Each required lookup throws if the id is missing from the source view or has the wrong type;
   * the string only names the field or method in that error.
   */
  public WifiFragment_ViewBinding(final WifiFragment target, View source) {
    this.target = target;

    View view;
    target.mEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.router_wifi_enable_switch, "field 'mEnabledSwitch'", Switch.class);
    target.mEnabledText = Utils.findRequiredViewAsType(source, R.id.router_wifi_enable_text, "field 'mEnabledText'", TextView.class);
    target.mSSIDInput = Utils.findRequiredViewAsType(source, R.id.router_wifi_ssid_input, "field 'mSSIDInput'", TextInputEditText.class);
    target.mPwInput = Utils.findRequiredViewAsType(source, R.id.router_wifi_pw_input, "field 'mPwInput'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.router_wifi_button_save, "field 'mSaveChangesButton' and method 'onSaveChangesClicked'");
    target.mSaveChangesButton = Utils.castView(view, R.id.router_wifi_button_save, "field 'mSaveChangesButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so onSaveChangesClicked is not run twice
    // for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveChangesClicked();
      }
    });
    target.mEnabledLayout = Utils.findRequiredView(source, R.id.router_wifi_enable_layout, "field 'mEnabledLayout'");
    // The WPS button is not kept in any fragment field; it is looked up only to route its clicks
    // to onEnableWps.
    view = Utils.findRequiredView(source, R.id.router_wifi_button_wps, "method 'onEnableWps'");
    wpsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnableWps();
      }
    });
  }

  @Override
  public void unbind() {
    WifiFragment target = this.target;
    // Clearing target makes unbind a one-time call: a second call throws rather than touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEnabledSwitch = null;
    target.mEnabledText = null;
    target.mSSIDInput = null;
    target.mPwInput = null;
    target.mSaveChangesButton = null;
    target.mEnabledLayout = null;

    // Both click listeners are removed so the buttons no longer refer back to the fragment once it
    // is unbound.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    wpsButtonView.setOnClickListener(null);
    wpsButtonView = null;
  }
}
