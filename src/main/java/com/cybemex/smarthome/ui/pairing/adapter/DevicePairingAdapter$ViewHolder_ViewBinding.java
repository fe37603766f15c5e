/*
 * Assigns the four views of a device pairing row (image, name, checkbox and description) to the
 * fields of a DevicePairingAdapter.ViewHolder, looking each one up by resource id and requiring it
 * to exist with the expected type. unbind nulls those fields and the stored target, and can
 * succeed only once.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

// Generated code from Butter Knife. Do not modify!
public class DevicePairingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind, which is how a repeated unbind is detected and rejected with
   * IllegalStateException.
   */
  private DevicePairingAdapter.ViewHolder target;

  public DevicePairingAdapter$ViewHolder_ViewBinding(DevicePairingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.pairing_layout_iv, "field 'mImageView'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.pairing_layout_name_tv, "field 'mNameTv'", TextView.class);
    target.mSelectedCb = Utils.findRequiredViewAsType(source, R.id.pairing_layout_checkbox, "field 'mSelectedCb'", CheckBox.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.pairing_layout_description_tv, "field 'mDescriptionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicePairingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mNameTv = null;
    target.mSelectedCb = null;
    target.mDescriptionTv = null;
  }
}
