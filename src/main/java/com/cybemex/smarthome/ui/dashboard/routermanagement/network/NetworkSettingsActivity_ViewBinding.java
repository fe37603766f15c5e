/*
 * Binds the toolbar and FragmentTabHost of NetworkSettingsActivity from its view tree and clears
 * them on unbind, failing with the quoted field name if either id is missing from the layout.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.network;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class NetworkSettingsActivity_ViewBinding implements Unbinder {
  private NetworkSettingsActivity target;

  public NetworkSettingsActivity_ViewBinding(NetworkSettingsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabHost = Utils.findRequiredViewAsType(source, R.id.router_network_tabs, "field 'mTabHost'", FragmentTabHost.class);
  }

  @Override
  public void unbind() {
    NetworkSettingsActivity target = this.target;
    // Calling unbind twice fails instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTabHost = null;
  }
}
