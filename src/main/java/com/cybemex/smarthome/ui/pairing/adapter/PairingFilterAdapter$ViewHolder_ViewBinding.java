/*
 * Assigns the icon and name views of a device type filter row to the fields of
 * PairingFilterAdapter.ViewHolder, requiring each to exist with the expected type. unbind nulls
 * both fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

// Generated code from Butter Knife. Do not modify!
public class PairingFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private PairingFilterAdapter.ViewHolder target;

  public PairingFilterAdapter$ViewHolder_ViewBinding(PairingFilterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mGadgetIcon = Utils.findRequiredViewAsType(source, R.id.pairing_gadget_iv, "field 'mGadgetIcon'", ImageView.class);
    target.mGadgetName = Utils.findRequiredViewAsType(source, R.id.pairing_gadget_tv, "field 'mGadgetName'", TextView.class);
  }

  @Override
  public void unbind() {
    PairingFilterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGadgetIcon = null;
    target.mGadgetName = null;
  }
}
