/*
 * Assigns the rename EditText of a row to DeviceRenameAdapter.ViewHolder, requiring the view to
 * exist with that type; unbind clears the field and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

// Generated code from Butter Knife. Do not modify!
public class DeviceRenameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceRenameAdapter.ViewHolder target;

  public DeviceRenameAdapter$ViewHolder_ViewBinding(DeviceRenameAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mRenameEditText = Utils.findRequiredViewAsType(source, R.id.invite_rename_et, "field 'mRenameEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    DeviceRenameAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRenameEditText = null;
  }
}
