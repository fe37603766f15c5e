/*
 * ButterKnife binding for LightBulbStatusFragment: it fills mSwitch and mHeader from the view tree
 * and fails if either id is missing or has the wrong type; unbind nulls them again. A second
 * unbind throws IllegalStateException because target is cleared on the first call.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class LightBulbStatusFragment_ViewBinding implements Unbinder {
  private LightBulbStatusFragment target;

  public LightBulbStatusFragment_ViewBinding(LightBulbStatusFragment target, View source) {
    this.target = target;

    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.gadget_control_switch, "field 'mSwitch'", SwitchCompat.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.gadget_control_switch_header, "field 'mHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    LightBulbStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;
    target.mHeader = null;
  }
}
