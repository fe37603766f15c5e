/*
 * ButterKnife binding for HomeAwayStatusFragment, found through its name (the fragment's name plus
 * _ViewBinding) when the fragment calls ButterKnife.bind. The constructor fills each annotated
 * field from the view tree and fails if a required id is missing or has the wrong type. Clicks on
 * both the home and away buttons go through DebouncingOnClickListener to setHomeStatus. unbind
 * clears the fields and both click listeners, and a second call throws.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class HomeAwayStatusFragment_ViewBinding implements Unbinder {
  private HomeAwayStatusFragment target;

  /**
   * Kept only so unbind can remove the listener from the home button.
   */
  private View homeView;

  private View awayView;

  public HomeAwayStatusFragment_ViewBinding(final HomeAwayStatusFragment target, View source) {
    this.target = target;

    View view;
    target.mLabelTextView = Utils.findRequiredViewAsType(source, R.id.layout_home_away_label, "field 'mLabelTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.layout_home_away_switch, "field 'mStatusTextView'", TextView.class);
    target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.layout_home_away_button_layout, "field 'mButtonLayout'", LinearLayout.class);
    // The error text names both the field and the method, since this one view feeds both.
    view = Utils.findRequiredView(source, R.id.layout_control_home_tv, "field 'mHomeTextView' and method 'setHomeStatus'");
    target.mHomeTextView = Utils.castView(view, R.id.layout_control_home_tv, "field 'mHomeTextView'", TextView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHomeStatus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_control_away_tv, "field 'mAwayTextView' and method 'setHomeStatus'");
    target.mAwayTextView = Utils.castView(view, R.id.layout_control_away_tv, "field 'mAwayTextView'", TextView.class);
    awayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHomeStatus(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeAwayStatusFragment target = this.target;
    // target is cleared on the first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelTextView = null;
    target.mStatusTextView = null;
    target.mButtonLayout = null;
    target.mHomeTextView = null;
    target.mAwayTextView = null;

    // Removing the listeners stops clicks from reaching a fragment whose fields are now null.
    homeView.setOnClickListener(null);
    homeView = null;
    awayView.setOnClickListener(null);
    awayView = null;
  }
}
