/*
 * Connects FilterFragment to its layout. The list and the add-label TextView are looked up by id
 * and must exist with the right types, and taps on the add button reach onAddClicked through a
 * debouncing listener. unbind works only once: it nulls both fields, removes the button's listener
 * and forgets the button, and a second call throws.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  /**
   * Add button, kept so unbind can remove its listener.
   */
  private View viewAddButton;

  public FilterFragment_ViewBinding(final FilterFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.router_parental_filtered_list, "field 'mListView'", RecyclerView.class);
    target.mAddTextView = Utils.findRequiredViewAsType(source, R.id.router_parental_filtered_add_text, "field 'mAddTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.router_parental_filtered_add, "method 'onAddClicked'");
    viewAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mAddTextView = null;

    viewAddButton.setOnClickListener(null);
    viewAddButton = null;
  }
}
