/*
 * Binds SetupActivity's pager, title, header and header image fields to views in the given root,
 * and makes the header forward debounced clicks to onClickTopHeader. Unbind clears the four fields
 * and the header listener once; a second call throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.setup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  /**
   * The header is the only view given a listener, so it is the only view kept for unbind.
   */
  private View headerView;

  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step, and fails with the field name if the
    // id is absent or the view has another type.
    target.mSetupViewPager = Utils.findRequiredViewAsType(source, R.id.setup_view_pager, "field 'mSetupViewPager'", NonSwipeableViewPager.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.setup_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setup_header, "field 'mHeaderView' and method 'onClickTopHeader'");
    target.mHeaderView = view;
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopHeader();
      }
    });
    target.mHeaderImageView = Utils.findRequiredViewAsType(source, R.id.setup_image, "field 'mHeaderImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw instead of touching views that were
    // already released.
    this.target = null;

    target.mSetupViewPager = null;
    target.mTitle = null;
    target.mHeaderView = null;
    target.mHeaderImageView = null;

    headerView.setOnClickListener(null);
    headerView = null;
  }
}
