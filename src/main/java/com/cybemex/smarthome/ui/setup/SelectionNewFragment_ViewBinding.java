/*
 * Wires SelectionNewFragment's views to its fields and handler methods. It looks up five views in
 * the inflated layout, stores three of them in the fragment's fields, and attaches click or
 * checked-change listeners that forward to the fragment. It keeps its own reference to every view
 * it touched, so unbind can detach those listeners and null the fragment fields. Unbind may run
 * once; a second call throws.
 */
package com.cybemex.smarthome.ui.setup;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SelectionNewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and also serves as the guard against unbinding twice.
   */
  private SelectionNewFragment target;

  private View continueButtonView;

  private View ownerCheckView;

  private View guestCheckView;

  private View ownerLayoutView;

  private View guestLayoutView;

  public SelectionNewFragment_ViewBinding(final SelectionNewFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.setup_select_new_button, "field 'mContinueButton' and method 'onNewClick'");
    target.mContinueButton = Utils.castView(view, R.id.setup_select_new_button, "field 'mContinueButton'", Button.class);
    continueButtonView = view;
    // Clicks go through ButterKnife's debouncing listener before reaching onNewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick();
      }
    });
    // Checked changes reach onwnerCheckChanged with the new state, including programmatic
    // setChecked calls made by the fragment itself.
    view = Utils.findRequiredView(source, R.id.setup_select_new_owner_check, "field 'mOwnerCheck' and method 'onwnerCheckChanged'");
    target.mOwnerCheck = Utils.castView(view, R.id.setup_select_new_owner_check, "field 'mOwnerCheck'", RadioButton.class);
    ownerCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onwnerCheckChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_select_new_guest_check, "field 'mGuestCheck' and method 'guestCheckChanged'");
    target.mGuestCheck = Utils.castView(view, R.id.setup_select_new_guest_check, "field 'mGuestCheck'", RadioButton.class);
    guestCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.guestCheckChanged(p1);
      }
    });
    // The whole owner row is bound to a click handler, so a tap outside the radio button also
    // selects owner.
    ownerLayoutView = view = Utils.findRequiredView(source, R.id.setup_select_new_owner_layout, "method 'ownerSelectionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ownerSelectionClicked();
      }
    });
    guestLayoutView = view = Utils.findRequiredView(source, R.id.setup_select_new_guest_layout, "method 'guestSelectionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guestSelectionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the guard field be cleared first while the fragment's fields can still
    // be nulled through it.
    SelectionNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueButton = null;
    target.mOwnerCheck = null;
    target.mGuestCheck = null;

    // Removing the listeners means the views no longer hold a reference back to the fragment.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    ((CompoundButton) ownerCheckView).setOnCheckedChangeListener(null);
    ownerCheckView = null;
    ((CompoundButton) guestCheckView).setOnCheckedChangeListener(null);
    guestCheckView = null;
    ownerLayoutView.setOnClickListener(null);
    ownerLayoutView = null;
    guestLayoutView.setOnClickListener(null);
    guestLayoutView = null;
  }
}
