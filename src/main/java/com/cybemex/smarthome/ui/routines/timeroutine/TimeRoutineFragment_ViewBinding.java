/*
 * Binds TimeRoutineFragment's trigger-area views on top of the base routine bindings. The parent
 * constructor binds the shared fields first, then this constructor looks up eight time-specific
 * views and throws if any is missing or of the wrong type. unbind clears these fields, hands over
 * to the parent to release its own, and throws if called a second time.
 */
package com.cybemex.smarthome.ui.routines.timeroutine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.RoutineFragment_ViewBinding;

public class TimeRoutineFragment_ViewBinding extends RoutineFragment_ViewBinding {
  /**
   * This class's own reference to the fragment, cleared in unbind to mark these bindings as
   * released.
   */
  private TimeRoutineFragment target;

  public TimeRoutineFragment_ViewBinding(TimeRoutineFragment target, View source) {
    // Base fields are bound before the subclass fields.
    super(target, source);

    this.target = target;

    target.mAddTimeLayout = Utils.findRequiredView(source, R.id.routine_trigger_time_layout, "field 'mAddTimeLayout'");
    target.mSelectTimeLayout = Utils.findRequiredView(source, R.id.routine_trigger_time_select_time_layout, "field 'mSelectTimeLayout'");
    target.mEditTimeLayout = Utils.findRequiredView(source, R.id.routine_trigger_time_edit_time_layout, "field 'mEditTimeLayout'");
    target.mHourText = Utils.findRequiredViewAsType(source, R.id.routine_trigger_time_hour, "field 'mHourText'", TextView.class);
    target.mHourDescText = Utils.findRequiredViewAsType(source, R.id.routine__trigger_time_hour_desc, "field 'mHourDescText'", TextView.class);
    target.mDaysText = Utils.findRequiredViewAsType(source, R.id.routine_trigger_time_days, "field 'mDaysText'", TextView.class);
    target.mClockImage = Utils.findRequiredViewAsType(source, R.id.routine_trigger_time_select_time_image, "field 'mClockImage'", ImageView.class);
    target.mTriggerHeader = Utils.findRequiredViewAsType(source, R.id.routine_trigger_header, "field 'mTriggerHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeRoutineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddTimeLayout = null;
    target.mSelectTimeLayout = null;
    target.mEditTimeLayout = null;
    target.mHourText = null;
    target.mHourDescText = null;
    target.mDaysText = null;
    target.mClockImage = null;
    target.mTriggerHeader = null;

    // The parent releases its own bindings only after this class's fields have been cleared.
    super.unbind();
  }
}
