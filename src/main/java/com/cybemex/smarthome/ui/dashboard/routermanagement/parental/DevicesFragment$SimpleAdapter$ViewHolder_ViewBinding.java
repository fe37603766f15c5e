/*
 * Connects one device row's views to its DevicesFragment.SimpleAdapter.ViewHolder. The constructor
 * looks up the name text and the icon image in the row view by id, and fails if either is missing
 * or has the wrong type. Icon taps are routed to onClicked through ButterKnife's debouncing click
 * listener. unbind reverses this once, clearing the holder's fields and the listener.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DevicesFragment$SimpleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DevicesFragment.SimpleAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener from the icon.
   */
  private View viewItemImage;

  public DevicesFragment$SimpleAdapter$ViewHolder_ViewBinding(final DevicesFragment.SimpleAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'deviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_image, "field 'deviceIcon' and method 'onClicked'");
    target.deviceIcon = Utils.castView(view, R.id.item_image, "field 'deviceIcon'", ImageView.class);
    viewItemImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DevicesFragment.SimpleAdapter.ViewHolder target = this.target;
    // A second unbind is rejected because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceIcon = null;

    viewItemImage.setOnClickListener(null);
    viewItemImage = null;
  }
}
