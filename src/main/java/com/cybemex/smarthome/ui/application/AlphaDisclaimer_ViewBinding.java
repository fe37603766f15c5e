/*
 * Connects an AlphaDisclaimer to its inflated layout: the constructor fills its two view fields
 * and routes exit clicks to onExitCmdClick, and unbind undoes all of that once.
 */
package com.cybemex.smarthome.ui.application;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class AlphaDisclaimer_ViewBinding implements Unbinder {
  private AlphaDisclaimer target;

  private View exitView;

  public AlphaDisclaimer_ViewBinding(final AlphaDisclaimer target, View source) {
    this.target = target;

    View view;
    target._message = Utils.findRequiredViewAsType(source, R.id.message, "field '_message'", TextView.class);
    // The required lookups throw if the id is absent from the layout, so a missing view fails at
    // bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.exit, "field '_exit' and method 'onExitCmdClick'");
    target._exit = Utils.castView(view, R.id.exit, "field '_exit'", ImageButton.class);
    // Kept so unbind can still detach the click listener after the target's field has been
    // cleared.
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitCmdClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlphaDisclaimer target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._message = null;
    target._exit = null;

    exitView.setOnClickListener(null);
    exitView = null;
  }
}
