/*
 * Binds FloodDetectorFragment's flood status, temperature and battery views for ButterKnife. Each
 * lookup fails with a message naming the field if its id is absent. unbind clears all three fields
 * and drops the target reference, so a second call throws IllegalStateException because the target
 * is already null.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class FloodDetectorFragment_ViewBinding implements Unbinder {
  private FloodDetectorFragment target;

  public FloodDetectorFragment_ViewBinding(FloodDetectorFragment target, View source) {
    this.target = target;

    target.mFloodStatusLayout = Utils.findRequiredView(source, R.id.flood_control_status, "field 'mFloodStatusLayout'");
    target.mFloodTemperatureLayout = Utils.findRequiredView(source, R.id.flood_control_temp, "field 'mFloodTemperatureLayout'");
    target.mBatteryValueLayout = Utils.findRequiredView(source, R.id.motion_control_battery_level, "field 'mBatteryValueLayout'");
  }

  @Override
  public void unbind() {
    FloodDetectorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloodStatusLayout = null;
    target.mFloodTemperatureLayout = null;
    target.mBatteryValueLayout = null;
  }
}
