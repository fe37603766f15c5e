/*
 * Binds DevicesFragment's RecyclerView field from the inflated layout by id, failing if the view
 * is missing or is not a RecyclerView. unbind clears that field, and a second unbind throws
 * because the target reference is already gone.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DevicesFragment_ViewBinding implements Unbinder {
  private DevicesFragment target;

  public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.router_parental_filtered_list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
