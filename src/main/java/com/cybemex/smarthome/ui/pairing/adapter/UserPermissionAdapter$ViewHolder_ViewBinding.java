/*
 * Assigns the name text and the square toggle of a user permission row to
 * UserPermissionAdapter.ViewHolder, requiring both views to exist with those types. unbind nulls
 * them and the stored target; a second call throws IllegalStateException because target is already
 * null.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;

// Generated code from Butter Knife. Do not modify!
public class UserPermissionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserPermissionAdapter.ViewHolder target;

  public UserPermissionAdapter$ViewHolder_ViewBinding(UserPermissionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.item_pairing_user_name, "field 'mNameTv'", TextView.class);
    target.mToggleCb = Utils.findRequiredViewAsType(source, R.id.item_pairing_user_toggle, "field 'mToggleCb'", SquareToggleButton.class);
  }

  @Override
  public void unbind() {
    UserPermissionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mToggleCb = null;
  }
}
