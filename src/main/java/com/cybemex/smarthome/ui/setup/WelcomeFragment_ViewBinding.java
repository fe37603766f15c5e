/*
 * Binds the welcome layout to WelcomeFragment. The root group becomes mRoot, and the new and
 * returning buttons get debounced click listeners that call onNewClick and onReturningClick.
 * unbind clears mRoot and both listeners, and throws if called a second time.
 */
package com.cybemex.smarthome.ui.setup;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  private View newView;

  private View returningView;

  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    View view;
    // Looks up the view and checks it is a ViewGroup in one step, failing with the description if
    // either check fails.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.welcome_root, "field 'mRoot'", ViewGroup.class);
    // Only the click is bound here; the fragment keeps no field for this button.
    view = Utils.findRequiredView(source, R.id.setup_welcome_new, "method 'onNewClick'");
    newView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_welcome_returning, "method 'onReturningClick'");
    returningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturningClick();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;

    // Each stored view loses its listener so nothing here keeps the fragment reachable after
    // unbind.
    newView.setOnClickListener(null);
    newView = null;
    returningView.setOnClickListener(null);
    returningView = null;
  }
}
