/*
 * Binds one Wi-Fi list row to its WifiListAdapter.ViewHolder. The SSID text view and the card
 * container become fields on the holder. The container gets a debounced click listener and a
 * long-click listener that forward to the holder. unbind nulls both fields, removes both listeners
 * and throws on a second call.
 */
package com.cybemex.smarthome.ui.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class WifiListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WifiListAdapter.ViewHolder target;

  private View containerView;

  public WifiListAdapter$ViewHolder_ViewBinding(final WifiListAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.mSSID = Utils.findRequiredViewAsType(source, R.id.item_wifi_ssid, "field 'mSSID'", TextView.class);
    // One container view carries the field, the click handler and the long-click handler, so it is
    // looked up once and reused for all three.
    view = Utils.findRequiredView(source, R.id.item_wifi_cardview, "field 'mContainer', method 'onClick', and method 'onLongClick'");
    target.mContainer = view;
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // The holder's result is returned as is, so whether the long press is consumed rests on the
    // adapter listener's isLongClickEnabled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
          return target.onLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    WifiListAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran for this row.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSSID = null;
    target.mContainer = null;

    // Both listeners are cleared from the single container view that received them.
    containerView.setOnClickListener(null);
    containerView.setOnLongClickListener(null);
    containerView = null;
  }
}
