/*
 * Fills an AllowDeviceAdapter.ViewHolder from its item view: the name TextView, the icon
 * ImageView, and the white and black colors and round background drawable resolved through the
 * item view's context. unbind clears only the two view fields, so the colors and drawable stay on
 * the holder; a second call throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.users;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class AllowDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllowDeviceAdapter.ViewHolder target;

  public AllowDeviceAdapter$ViewHolder_ViewBinding(AllowDeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mDeviceName'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'mDeviceIcon'", ImageView.class);

    // Resources are resolved through the item view's context, so that view's theme and
    // configuration apply.
    Context context = source.getContext();
    target.whiteColor = ContextCompat.getColor(context, R.color.white);
    target.blackColor = ContextCompat.getColor(context, R.color.black);
    target.mRoundBackground = ContextCompat.getDrawable(context, R.drawable.round_background);
  }

  @Override
  public void unbind() {
    AllowDeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceName = null;
    target.mDeviceIcon = null;
  }
}
