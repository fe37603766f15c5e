/*
 * Shows the time routine's summary screen: the chosen actions from the base class plus a trigger
 * area. The trigger area either invites the user to pick a time or shows the chosen time and days.
 * The base class drives this class through the overridden hooks for titles, descriptions, routine
 * type, view state and validity. The routine counts as valid once a trigger selection exists. On
 * resume, it may warn once per visit that the newest action of a new routine targets a cloud
 * device, until the user opts out.
 */
package com.cybemex.smarthome.ui.routines.timeroutine;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.helpers.DateFormatter;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.RoutineType;
import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.RoutineFragment;
import com.cybemex.smarthome.ui.routines.util.RoutineTimeUtils;

import java.util.Calendar;

public class TimeRoutineFragment extends RoutineFragment {

    @BindView(R.id.routine_trigger_time_layout)
    protected View mAddTimeLayout;

    @BindView(R.id.routine_trigger_time_select_time_layout)
    protected View mSelectTimeLayout;

    @BindView(R.id.routine_trigger_time_edit_time_layout)
    protected View mEditTimeLayout;

    @BindView(R.id.routine_trigger_time_hour)
    protected TextView mHourText;

    @BindView(R.id.routine__trigger_time_hour_desc)
    protected TextView mHourDescText;

    @BindView(R.id.routine_trigger_time_days)
    protected TextView mDaysText;

    @BindView(R.id.routine_trigger_time_select_time_image)
    protected ImageView mClockImage;

    @BindView(R.id.routine_trigger_header)
    protected TextView mTriggerHeader;

    /**
     * routine is null when a new routine is being created; onResume relies on that to decide
     * whether to warn.
     */
    public static TimeRoutineFragment newInstance(Routine routine,
            BaseRoutineActivity.RoutineNavigator navigator) {
        TimeRoutineFragment fragment = new TimeRoutineFragment();
        fragment.presenter = navigator;
        fragment.routine = routine;
        return fragment;
    }

    @Override
    protected int getTitleRes(boolean isEditing, boolean isReviewing) {
        // Editing takes precedence over reviewing when both flags are set.
        if (isEditing) {
            return R.string.routines_time_title_edit;
        } else if (isReviewing) {
            return R.string.routines_review_title;
        } else {
            return R.string.routines_time_title;
        }
    }

    @Override
    protected int getCreateDescriptionRes() {
        return R.string.routines_time_description;
    }

    @Override
    protected int getCreateHeaderRes() {
        return R.string.routines_time_create_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.routines_time_review_description;
    }

    @Override
    protected RoutineFragment.RoutineType2 getRoutineType() {
        return RoutineFragment.RoutineType2.TIME;
    }

    @Override
    protected void onInitialize() {

    }

    @Override
    protected void onViewsBound() {
        // SRC_IN keeps the background drawable's shape and replaces its colors with the fixed
        // tint.
        mClockImage.getBackground().setColorFilter(ContextCompat.getColor(context,
                R.color.teal_verizon),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_routine, parent, false);

        unbinder = ButterKnife.bind(this, view);

        // The header text is set now but stays hidden until updateActionsState sees a trigger.
        mTriggerHeader.setText(R.string.routines_time_selected_header);
        // Tells the navigator that this wizard builds a time routine.
        presenter.setRoutineType(RoutineType.TIME);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // For a new routine, warn when the last added action targets a cloud device,
        // unless the user chose not to see this again.
        if (routine == null && hasRoutineAndActions()) {
            // The flag defaults to true, so the warning keeps appearing until the user taps the
            // don't-show button, which stores false.
            if (Preferences.getInstance()
                    .getUserBoolean("display_routine_warning", true)) {
                // Only the last item in the actions list is examined.
                BaseRoutineActivity.ActionSelection action =
                        actionsAdapter.getItem(actionsAdapter.getItemCount() - 1);

                if (action.gadget.getGadget().isCloudDevice()) {
                    // The category appears in both the title and the message; the gadget name
                    // appears only in the message.
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.routines_time_alert_title,
                                    action.gadget.getGadget().getCategory()))
                            .setMessage(getString(R.string.routines_time_alert_message,
                                    action.gadget.getGadget().getCategory(),
                                    action.gadget.getGadget().getName()))
                            .setNegativeButton(R.string.routines_time_alert_dont_show,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Preferences.getInstance().setUserBoolean(
                                                    "display_routine_warning",
                                                    false);
                                        }
                                    })
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            }
        }
    }

    @Override
    protected void updateActionsState(boolean hasActions, boolean isClickable) {
        // The time area appears only after at least one action exists, and accepts taps only when
        // the base class passes isClickable.
        if (hasActions) {
            mAddTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mAddTimeLayout.setVisibility(View.GONE);
        }

        if (isClickable) {
            mAddTimeLayout.setClickable(true);
        } else {
            mAddTimeLayout.setClickable(false);
        }

        // No trigger yet: show the prompt to pick a time, and hide the header and the time
        // summary.
        if (routineManager == null) {
            mEditTimeLayout.setVisibility(View.GONE);
            mTriggerHeader.setVisibility(View.GONE);
            mSelectTimeLayout.setVisibility(View.VISIBLE);
        } else {

            mSelectTimeLayout.setVisibility(View.GONE);
            mEditTimeLayout.setVisibility(View.VISIBLE);
            mTriggerHeader.setVisibility(View.VISIBLE);

            // Uses the same parsing and formatting as SelectTimeFragment, so both screens show the
            // time the same way.
            Calendar calendar = RoutineTimeUtils
                    .parseTime(null, routineManager.trigger.mScheduledAt);
            mHourText.setText(RoutineTimeUtils.formatTime(calendar));
            mHourDescText.setText(DateFormatter.getAmPm(calendar));
            mDaysText.setText(RoutineTimeUtils
                    .describeDays(context, routineManager.trigger.mDaysOfWeek, false));
        }
    }

    @Override
    protected boolean isRoutineValid() {
        // Only the presence of a trigger selection is checked here, not the actions.
        return routineManager != null;
    }
}
