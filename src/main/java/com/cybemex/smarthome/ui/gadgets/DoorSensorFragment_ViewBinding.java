/*
 * Binds DoorSensorFragment's status and battery views for ButterKnife; the constructor fails if
 * either id is missing from the inflated view. unbind nulls both fields and clears the target, so
 * a second call throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DoorSensorFragment_ViewBinding implements Unbinder {
  private DoorSensorFragment target;

  public DoorSensorFragment_ViewBinding(DoorSensorFragment target, View source) {
    this.target = target;

    target.mStatusLayout = Utils.findRequiredView(source, R.id.door_control_status, "field 'mStatusLayout'");
    target.mBatteryValueLayout = Utils.findRequiredView(source, R.id.door_control_battery, "field 'mBatteryValueLayout'");
  }

  @Override
  public void unbind() {
    DoorSensorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusLayout = null;
    target.mBatteryValueLayout = null;
  }
}
