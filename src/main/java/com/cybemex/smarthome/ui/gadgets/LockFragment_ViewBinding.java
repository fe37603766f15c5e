/*
 * Looks up LockFragment's battery level view by id when bound and clears it on unbind; unbinding
 * twice throws.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class LockFragment_ViewBinding implements Unbinder {
  private LockFragment target;

  public LockFragment_ViewBinding(LockFragment target, View source) {
    this.target = target;

    // A required view, so a layout without this id fails at bind time.
    target.mBatteryValueLayout = Utils.findRequiredView(source, R.id.lock_control_battery_level, "field 'mBatteryValueLayout'");
  }


  @Override
  public void unbind(){
    LockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mBatteryValueLayout = null;

  }
}
