/*
 * Binds ConnectedOwnerFragment's header field and attaches debouncing click listeners for the
 * other-wifi link and the sign-in button. The two clickable views are held only so that unbind can
 * detach their listeners.
 */
package com.cybemex.smarthome.ui.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class ConnectedOwnerFragment_ViewBinding implements Unbinder {
  private ConnectedOwnerFragment target;

  private View otherWifiView;

  private View signInView;

  public ConnectedOwnerFragment_ViewBinding(final ConnectedOwnerFragment target, View source) {
    this.target = target;

    View view;
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.setup_connected_owner_header, "field 'mHeader'", TextView.class);
    // No field is set for the link; only its click is routed to onWrongWifiClicked.
    view = Utils.findRequiredView(source, R.id.setup_connected_owner_other_wifi_link, "method 'onWrongWifiClicked'");
    otherWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWrongWifiClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_connected_owner_sign_in, "method 'signInClicked'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectedOwnerFragment target = this.target;
    // Throws on a second call because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;

    // Listeners are removed through the stored views, since the fragment holds no field for either
    // one.
    otherWifiView.setOnClickListener(null);
    otherWifiView = null;
    signInView.setOnClickListener(null);
    signInView = null;
  }
}
