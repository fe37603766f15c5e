/*
 * Wires DeviceControlActivity's views for ButterKnife. The constructor looks up the root layout
 * and the swipe-refresh container, failing if either is missing, and routes clicks on the offline
 * header to collapseOfflineOverlay through a debouncing listener. unbind clears those fields and
 * the click listener and may run only once.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DeviceControlActivity_ViewBinding implements Unbinder {
  private DeviceControlActivity target;

  /**
   * Kept so that unbind can detach the click listener from the header.
   */
  private View offlineHeaderView;

  public DeviceControlActivity_ViewBinding(final DeviceControlActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.control_root_layout, "field 'mRootLayout'", ViewGroup.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.gadget_control_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.control_offline_header, "method 'collapseOfflineOverlay'");
    offlineHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapseOfflineOverlay();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceControlActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mSwipeRefresh = null;

    offlineHeaderView.setOnClickListener(null);
    offlineHeaderView = null;
  }
}
