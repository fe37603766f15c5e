/*
 * Binds the fragment's annotated view fields to views in its inflated layout, wires the add
 * button's click to onAddTapped, and undoes all of this on unbind. The constructor must run after
 * inflation, because each lookup is required and fails when the id is missing or the view has a
 * different type. Unbind may run only once.
 */
package com.cybemex.smarthome.ui.hub.routines;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.AutoViewPager;
import com.cybemex.smarthome.ui.commoncontrols.TextViewWithImages;
import com.cybemex.smarthome.ui.commoncontrols.viewpagerindicator.CirclePageIndicator;

public class HubRoutinesFragment_ViewBinding implements Unbinder {
  private HubRoutinesFragment target;

  /**
   * Kept so that unbind can still remove the click listener after the fragment's mAddRoutine field
   * has been set to null.
   */
  private View addRoutineView;

  public HubRoutinesFragment_ViewBinding(final HubRoutinesFragment target, View source) {
    this.target = target;

    View view;
    target.mSchedulesList = Utils.findRequiredViewAsType(source, R.id.hub_schedules_list, "field 'mSchedulesList'", RecyclerView.class);
    target.mQuickTipsViewPager = Utils.findRequiredViewAsType(source, R.id.hub_schedules_quick_tips_view_pager, "field 'mQuickTipsViewPager'", AutoViewPager.class);
    target.mQuickTipsIndicator = Utils.findRequiredViewAsType(source, R.id.hub_schedules_quick_tips_indicator, "field 'mQuickTipsIndicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.hub_schedules_add, "field 'mAddRoutine' and method 'onAddTapped'");
    target.mAddRoutine = Utils.castView(view, R.id.hub_schedules_add, "field 'mAddRoutine'", FloatingActionButton.class);
    addRoutineView = view;
    // DebouncingOnClickListener drops a second tap that arrives right after the first, so quick
    // double taps start only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddTapped();
      }
    });
    target.mEmptyListLayout = Utils.findRequiredView(source, R.id.hub_schedules_empty_layout, "field 'mEmptyListLayout'");
    target.mEmptyListHeader = Utils.findRequiredViewAsType(source, R.id.hub_schedules_empty_header, "field 'mEmptyListHeader'", TextViewWithImages.class);
    target.mEmptyListMess1 = Utils.findRequiredViewAsType(source, R.id.hub_schedules_empty_message_1, "field 'mEmptyListMess1'", TextView.class);
    target.mEmptyListMess2 = Utils.findRequiredViewAsType(source, R.id.hub_schedules_empty_message_2, "field 'mEmptyListMess2'", TextView.class);
    target.mEmptyListMessImage = Utils.findRequiredViewAsType(source, R.id.hub_schedules_empty_message_with_image, "field 'mEmptyListMessImage'", TextViewWithImages.class);
    target.mEmptyListFirstTip = Utils.findRequiredView(source, R.id.hub_schedules_empty_first_tip, "field 'mEmptyListFirstTip'");
    target.mTipsLayout = Utils.findRequiredView(source, R.id.hub_schedules_quick_tips_layout, "field 'mTipsLayout'");
  }

  @Override
  public void unbind() {
    HubRoutinesFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every bound field is null, which is the case onPermissionChanged checks for
    // before using mAddRoutine.
    target.mSchedulesList = null;
    target.mQuickTipsViewPager = null;
    target.mQuickTipsIndicator = null;
    target.mAddRoutine = null;
    target.mEmptyListLayout = null;
    target.mEmptyListHeader = null;
    target.mEmptyListMess1 = null;
    target.mEmptyListMess2 = null;
    target.mEmptyListMessImage = null;
    target.mEmptyListFirstTip = null;
    target.mTipsLayout = null;

    addRoutineView.setOnClickListener(null);
    addRoutineView = null;
  }
}
