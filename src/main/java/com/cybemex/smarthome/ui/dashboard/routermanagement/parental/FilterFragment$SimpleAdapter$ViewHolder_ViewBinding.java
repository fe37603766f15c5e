/*
 * Wires a filter row to FilterFragment.SimpleAdapter.ViewHolder. The value TextView goes into
 * text1, and taps anywhere on the row's layout view call onClicked through a debouncing listener.
 * unbind may run only once; it clears text1, detaches the listener and drops the layout reference,
 * so the row view no longer points at the holder.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class FilterFragment$SimpleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilterFragment.SimpleAdapter.ViewHolder target;

  /**
   * Row layout that receives the tap listener, kept for unbind.
   */
  private View viewItemLayout;

  public FilterFragment$SimpleAdapter$ViewHolder_ViewBinding(final FilterFragment.SimpleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.text1 = Utils.findRequiredViewAsType(source, R.id.item_filtered_value, "field 'text1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_filtered_value_layout, "method 'onClicked'");
    viewItemLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FilterFragment.SimpleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;

    viewItemLayout.setOnClickListener(null);
    viewItemLayout = null;
  }
}
