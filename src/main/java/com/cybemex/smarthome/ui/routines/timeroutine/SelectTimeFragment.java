/*
 * Lets the user pick a time of day and days of the week for a scheduled routine trigger, then
 * passes the result to the navigator. onCreate creates a Calendar holding the current time and an
 * empty day set. onCreateView binds the views, tags the seven day toggles with codes from the
 * days_json array and, when a trigger selection was passed in, loads its time and checks its days.
 * Toggle changes keep selectedDays and the Next button in step, and the time picker writes hour
 * and minute into the shared Calendar. Next builds a scheduled Trigger from that Calendar and the
 * sorted day codes.
 */
package com.cybemex.smarthome.ui.routines.timeroutine;

import android.app.TimePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.DateFormatter;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.RoutineWizardFragment;
import com.cybemex.smarthome.ui.routines.util.RoutineTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SelectTimeFragment extends RoutineWizardFragment {

    @BindView(R.id.routines_select_time_image)
    ImageView mClockImage;

    @BindView(R.id.routines_select_time_hour)
    TextView mHourText;

    @BindView(R.id.routines_select_time_hour_desc)
    TextView mHourDescText;

    @BindView(R.id.routines_select_time_next)
    Button mNextButton;

    /**
     * Keep these in Sunday-to-Saturday order, because onCreateView pairs toggle i with entry i of
     * both the days and days_json arrays.
     */
    @BindViews({R.id.sunday_toggle_button, R.id.monday_toggle_button, R.id.tuesday_toggle_button,
            R.id.wednesday_toggle_button, R.id.thursday_toggle_button, R.id.friday_toggle_button,
            R.id.saturday_toggle_button})
    SquareToggleButton[] mDayToggles;

    /**
     * Day codes from days_json in toggle order; they serve both as toggle tags and as the sort
     * order in getSortedDays.
     */
    private String[] dayCodes;
    /**
     * Codes of the currently checked toggles, updated only through onDaysCheckChanged.
     */
    private HashSet<String> selectedDays;
    /**
     * Shared by the picker callback, the time labels and onNextClicked; the picker changes only
     * its hour and minute.
     */
    private Calendar calendar;

    /**
     * Collaborators go into fields, not an arguments bundle. With a null routineManager the screen
     * starts at the current time with no days selected.
     */
    public static SelectTimeFragment newInstance(
            BaseRoutineActivity.TriggerSelection routineManager,
            BaseRoutineActivity.RoutineNavigator navigator) {
        SelectTimeFragment fragment = new SelectTimeFragment();
        fragment.presenter = navigator;
        fragment.routineManager = routineManager;
        return fragment;
    }

    /**
     * Matches on the code stored as the toggle's tag, so the tags must be set first; a code that
     * matches no toggle is ignored. Checking a toggle fires onDaysCheckChanged, which adds the
     * code to selectedDays.
     */
    private void checkDayToggle(String day) {
        for (SquareToggleButton toggle : mDayToggles) {
            if (toggle.getTag().equals(day)) {
                toggle.setChecked(true);
                break;
            }
        }
    }

    @OnClick(R.id.routines_select_time_picker_layout)
    protected void onPickTime() {
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change; the date and seconds already in the calendar stay
                // as they were.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateTimeViews();
            }
        };

        // The final false requests 12-hour display, matching the AM/PM label shown beside the
        // time.
        TimePickerDialog dialog = new TimePickerDialog(context, listener,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                false);
        dialog.show();
    }

    private void updateTimeViews() {
        mHourText.setText(RoutineTimeUtils.formatTime(calendar));
        mHourDescText.setText(DateFormatter.getAmPm(calendar));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setTitleRes(R.string.routines_time_select_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_routine_select_time, parent, false);

        // Binding also attaches the check listeners, so the toggles restored below update
        // selectedDays and the Next button.
        unbinder = ButterKnife.bind(this, view);

        String[] dayNames = getResources().getStringArray(R.array.days);
        dayCodes = getResources().getStringArray(R.array.days_json);

        for (int i = 0; i < mDayToggles.length; i++) {
            SquareToggleButton toggle = mDayToggles[i];
            toggle.setTextOff(dayNames[i]);
            toggle.setTextOn(dayNames[i]);
            toggle.setTag(dayCodes[i]);
        }

        if (routineManager != null) {
            // Replaces the current-time calendar from onCreate with the saved scheduled time.
            calendar = RoutineTimeUtils.parseTime(null, routineManager.trigger.mScheduledAt);
            for (String day : routineManager.trigger.mDaysOfWeek) {
                checkDayToggle(day);
            }
        }

        // Runs in both cases, so a new routine shows the current time.
        updateTimeViews();

        mClockImage.getBackground().setColorFilter(ContextCompat.getColor(context,
                R.color.teal_verizon),
                PorterDuff.Mode.SRC_IN);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the calendar and day set exist before any saved
        // state is restored into them.
        calendar = Calendar.getInstance();
        selectedDays = new HashSet<>();
    }

    @Override
    protected boolean hasRoutineAndActions() {
        // The array is null after the views are unbound, and then no day counts as selected.
        if (mDayToggles != null) {
            for (SquareToggleButton toggle : mDayToggles) {
                if (toggle.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnCheckedChanged({R.id.sunday_toggle_button, R.id.monday_toggle_button, R.id.tuesday_toggle_button,
            R.id.wednesday_toggle_button, R.id.thursday_toggle_button, R.id.friday_toggle_button,
            R.id.saturday_toggle_button})
    protected void onDaysCheckChanged(CompoundButton button, boolean isChecked) {
        String day = (String) button.getTag();
        if (isChecked) {
            selectedDays.add(day);
        } else {
            selectedDays.remove(day);
        }
        // Next is enabled only while at least one day is checked.
        mNextButton.setEnabled(hasRoutineAndActions());
    }

    // Orders the selected day codes as they appear in the days_json array.
    private List<String> getSortedDays() {
        List<String> dayList = new ArrayList<>(selectedDays);
        final Map<String, Integer> dayIndexes = new HashMap<>();
        for (String code : dayCodes) {
            dayIndexes.put(code, dayIndexes.size());
        }

        Collections.sort(dayList, new Comparator<String>() {
            public int compare(String day1, String day2) {
                // Example: with Friday and Monday checked, their codes map to indexes 5 and 1, so
                // Monday's code comes first. Every selected code must be present in dayCodes,
                // otherwise get returns null and unboxing throws.
                return dayIndexes.get(day1).compareTo(dayIndexes.get(day2));
            }
        });

        return dayList;
    }

    @OnClick(R.id.routines_select_time_next)
    @Override
    protected void onNextClicked() {
        // The trigger time is the calendar's full millisecond value, not just its hour and minute.
        Trigger trigger = Trigger.newScheduledTriggerInstance(
                calendar.getTimeInMillis(), getSortedDays().toArray(new String[selectedDays.size()]));
        presenter.setTrigger(BaseRoutineActivity.TriggerSelection.forTrigger(null, trigger));
    }
}
