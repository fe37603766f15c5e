/*
 * Connects the activity's toolbar, tab host, control row and toggle switch to their views by id,
 * and later clears those references.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class ParentalControlsActivity_ViewBinding implements Unbinder {
  private ParentalControlsActivity target;

  /**
   * Each lookup is required: a missing view, or one of the wrong type, throws at bind time with
   * the field name in the message.
   */
  public ParentalControlsActivity_ViewBinding(ParentalControlsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabHost = Utils.findRequiredViewAsType(source, R.id.router_network_tabs, "field 'mTabHost'", FragmentTabHost.class);
    target.mControlLayout = Utils.findRequiredView(source, R.id.router_parental_control_layout, "field 'mControlLayout'");
    target.mControlToggle = Utils.findRequiredViewAsType(source, R.id.router_parental_control_toggle, "field 'mControlToggle'", Switch.class);
  }

  @Override
  public void unbind() {
    ParentalControlsActivity target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mToolbar = null;
    target.mTabHost = null;
    target.mControlLayout = null;
    target.mControlToggle = null;
  }
}
