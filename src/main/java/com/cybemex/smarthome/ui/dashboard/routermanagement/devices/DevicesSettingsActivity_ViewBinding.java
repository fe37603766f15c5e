/*
 * Fills the activity's bound view fields from its view tree and nulls them on unbind;
 * ButterKnife.bind(this) in DevicesSettingsActivity.onCreate reaches this class. Each required
 * lookup fails with the quoted field name when its id is absent from the activity layout, so that
 * layout must keep all of them.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.devices;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DevicesSettingsActivity_ViewBinding implements Unbinder {
  private DevicesSettingsActivity target;

  /**
   * Runs during ButterKnife.bind, before onCreate reads any of these fields.
   */
  public DevicesSettingsActivity_ViewBinding(DevicesSettingsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWifiDevicesLayout = Utils.findRequiredView(source, R.id.router_devices_wifi_layout, "field 'mWifiDevicesLayout'");
    target.mWifiDisconnectedListLayout = Utils.findRequiredView(source, R.id.router_devices_wifi_disconnected_layout, "field 'mWifiDisconnectedListLayout'");
    target.mWifiConnectedListLayout = Utils.findRequiredView(source, R.id.router_devices_wifi_connected_layout, "field 'mWifiConnectedListLayout'");
    target.mOtherDevicesLayout = Utils.findRequiredView(source, R.id.router_devices_others_layout, "field 'mOtherDevicesLayout'");
    target.mConnectedList = Utils.findRequiredViewAsType(source, R.id.router_devices_wifi_connected_list, "field 'mConnectedList'", RecyclerView.class);
    target.mDisconnectedList = Utils.findRequiredViewAsType(source, R.id.router_devices_wifi_disconnected_list, "field 'mDisconnectedList'", RecyclerView.class);
    target.mOthersList = Utils.findRequiredViewAsType(source, R.id.router_devices_others_list, "field 'mOthersList'", RecyclerView.class);
    // The argument order fixes the mTitleImages indexes: 0 is the Wi-Fi title image and 1 the
    // others title image, which onCreate tints sky and grey.
    target.mTitleImages = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.router_devices_wifi_title_image, "field 'mTitleImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.router_devices_others_title_image, "field 'mTitleImages'", ImageView.class));
  }

  @Override
  public void unbind() {
    DevicesSettingsActivity target = this.target;
    // A second unbind fails rather than repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; any code touching them afterwards sees null.
    target.mToolbar = null;
    target.mWifiDevicesLayout = null;
    target.mWifiDisconnectedListLayout = null;
    target.mWifiConnectedListLayout = null;
    target.mOtherDevicesLayout = null;
    target.mConnectedList = null;
    target.mDisconnectedList = null;
    target.mOthersList = null;
    target.mTitleImages = null;
  }
}
