/*
 * Copies the four row views of a device list item out of an inflated row into the holder's fields,
 * and clears them again on unbind.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.devices;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DevicesSettingsActivity$SimpleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DevicesSettingsActivity.SimpleAdapter.ViewHolder target;

  /**
   * Each lookup fails with the quoted field name if its id is missing from the row layout, so the
   * layout must keep all four ids.
   */
  public DevicesSettingsActivity$SimpleAdapter$ViewHolder_ViewBinding(DevicesSettingsActivity.SimpleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'deviceName'", TextView.class);
    target.deviceState = Utils.findRequiredViewAsType(source, R.id.item_text_state, "field 'deviceState'", TextView.class);
    target.clickLayout = Utils.findRequiredView(source, R.id.item_clickable_layout, "field 'clickLayout'");
    target.arrowImage = Utils.findRequiredView(source, R.id.item_arrow, "field 'arrowImage'");
  }

  @Override
  public void unbind() {
    DevicesSettingsActivity.SimpleAdapter.ViewHolder target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceState = null;
    target.clickLayout = null;
    target.arrowImage = null;
  }
}
