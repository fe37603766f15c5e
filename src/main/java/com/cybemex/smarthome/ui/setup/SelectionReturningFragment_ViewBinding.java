/*
 * Binds SelectionReturningFragment's two clickable views to ownerClicked and guestClicked through
 * debounced click listeners. It holds both views so unbind can remove the listeners; no fields of
 * the fragment are set. Unbind works once and throws on a second call.
 */
package com.cybemex.smarthome.ui.setup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SelectionReturningFragment_ViewBinding implements Unbinder {
  private SelectionReturningFragment target;

  private View ownerView;

  private View guestView;

  public SelectionReturningFragment_ViewBinding(final SelectionReturningFragment target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails at bind time if the layout lacks this id, and the error names ownerClicked.
    ownerView = view = Utils.findRequiredView(source, R.id.setup_select_returning_owner, "method 'ownerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ownerClicked();
      }
    });
    guestView = view = Utils.findRequiredView(source, R.id.setup_select_returning_guest, "method 'guestClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guestClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the listeners are detached, so a repeated unbind hits the guard
    // above.
    target = null;

    ownerView.setOnClickListener(null);
    ownerView = null;
    guestView.setOnClickListener(null);
    guestView = null;
  }
}
