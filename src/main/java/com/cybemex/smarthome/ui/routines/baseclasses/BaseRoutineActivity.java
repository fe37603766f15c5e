/*
 * Runs the screens that build a smart-home routine (an optional trigger plus a list of device
 * actions) and saves it to the server as a new routine or as an update to an existing one.
 * onCreate calls initialize, which loads the devices; when that succeeds, the available gadgets
 * are filtered and loadExistingOrPreset runs. loadExistingOrPreset either rebuilds the state of a
 * stored routine (intent extra "routine_id") or seeds it from a QuickTipType preset (extra
 * "preset_type"). Fragments placed in routines_container report back through the single
 * RoutineNavigator from getNavigator. That navigator changes the shared fields actionSelections,
 * trigger, pendingAction and routineName, and swaps fragments in and out. Setting the name is the
 * last step, because it calls saveRoutine, which posts either addRoutine or updateRoutine.
 * Subclasses decide what happens after actions are chosen through advanceAfterActions and
 * canAutoPromptTrigger.
 */
package com.cybemex.smarthome.ui.routines.baseclasses;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.helpers.DateFormatter;
import com.cybemex.smarthome.helpers.VersionUtils;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.model.devices.Lock.Lock;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.model.schedules.Action;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.RoutineType;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.hub.routines.QuickTipType;
import com.cybemex.smarthome.ui.routines.SelectActionFragment;
import com.cybemex.smarthome.ui.routines.SelectDeviceFragment;
import com.cybemex.smarthome.ui.routines.SelectNameFragment;
import com.cybemex.smarthome.ui.routines.SelectValueFragment;
import com.cybemex.smarthome.ui.routines.eventroutine.SelectEventFragment;
import com.cybemex.smarthome.ui.routines.util.RoutineTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Holds all routine state being edited, and it lives only as long as this activity instance;
 * nothing here saves it into savedInstanceState.
 */
public abstract class BaseRoutineActivity extends BaseActivity {

    /**
     * Only written and read through the navigator's setRoutineType and getRoutineType; this class
     * never branches on it.
     */
    protected RoutineType routineType;
    protected FragmentManager fragmentManager;
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    /**
     * Stays null until a stored routine loads, showNamePicker fills in a default, or
     * setRoutineName stores the user's choice; saveRoutine calls equals on it, so it must be set
     * by then.
     */
    private String routineName;
    /**
     * Sent as mIsEnabled only when updating an existing routine, and stays false unless setEnabled
     * is called.
     */
    private boolean enabled;
    /**
     * Null until loadDevices succeeds; filterAvailableGadgets, getActionGadgets and
     * getTriggerGadgets all do nothing when it is null.
     */
    private Devices devices;
    /**
     * The device list minus the trigger's gadget and every gadget already used by an action
     * selection, rebuilt by filterAvailableGadgets whenever either of those changes.
     */
    private ArrayList<Gadget> availableGadgets;
    /**
     * Created in initialize before devices load, because every later callback appends to it; its
     * first element's gadget name feeds the default routine name.
     */
    private ArrayList<ActionSelection> actionSelections;
    /**
     * Null means an on-demand routine (see buildActionSummary); a selection with a null gadget is
     * a scheduled trigger; otherwise it is a device event.
     */
    protected TriggerSelection trigger;
    /**
     * Non-null only when editing a stored routine; it decides update versus create in saveRoutine
     * and whether the delete menu is shown.
     */
    protected Routine routine;

    /**
     * Callback for updateRoutine; on success it closes the screen without setting a result, unlike
     * the create callback, and on any failure it leaves the activity open so the user can try
     * saving again.
     */
    private ResultCallback<Routine> createUpdateCallback() {
        return new ResultCallback<Routine>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.routines_updating_progress);
            }

            @Override
            protected void onSuccess(Routine routine) {
                dismissProgress();
                Toast.makeText(BaseRoutineActivity.this,
                        R.string.routines_updating_success,
                        Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            protected void onFailure(String error) {
                dismissProgress();
                Toast.makeText(BaseRoutineActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleFailure() {
                dismissProgress();
                showNoConnectionDialog(BaseRoutineActivity.this);
            }
        };
    }

    /**
     * Callback for addRoutine; it sets RESULT_OK before finish so the caller can tell that a
     * routine was created.
     */
    private ResultCallback<Routine> createCreateCallback() {
        return new ResultCallback<Routine>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.routines_progress);
            }

            @Override
            protected void onSuccess(Routine routine) {
                dismissProgress();
                Toast.makeText(BaseRoutineActivity.this, R.string.routines_success, Toast
                        .LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(String error) {
                dismissProgress();
                Toast.makeText(BaseRoutineActivity.this, error, Toast
                        .LENGTH_LONG).show();
            }

            @Override
            protected void handleFailure() {
                dismissProgress();
                showNoConnectionDialog(BaseRoutineActivity.this);
            }
        };
    }

    /**
     * Copies the device list and removes gadgets whose id matches the trigger's gadget or any
     * selected action's gadget, removing at most one entry per match; e.g. devices with ids 1, 2,
     * 3, a trigger on 2 and an action on 3 leave only gadget 1. It returns early when devices is
     * null, leaving availableGadgets unchanged.
     */
    private void filterAvailableGadgets() {
        if (devices == null) {
            return;
        }
        ArrayList<Gadget> available = new ArrayList<>(devices.getDeviceList());
        if (trigger != null && trigger.gadget != null) {
            for (Gadget gadget : devices.getDeviceList()) {
                if (gadget.getId() == trigger.gadget.getGadget().getId()) {
                    available.remove(gadget);
                    break;
                }
            }
        }
        // Every selection must have a non-null gadget here, since its id is read without a check.
        for (ActionSelection selection : actionSelections) {
            for (Gadget gadget : devices.getDeviceList()) {
                if (gadget.getId() == selection.gadget.getGadget().getId()) {
                    available.remove(gadget);
                    break;
                }
            }
        }
        availableGadgets = available;
    }

    /**
     * Rebuilds action selections from a stored routine's flat action list, one device fetch at a
     * time. It removes the first action, fetches its gadget, and finds the gadget's GroupedAction
     * that contains a property with the same capability (and, for BOOLEAN or ENUM, the same target
     * value). It then moves the remaining actions for that device that match the group's other
     * properties into the same group. The recursion runs again from each callback, so fetches are
     * sequential, and the empty-list case ends the chain with refreshAvailableGadgets. The list
     * passed in is consumed.
     */
    private void collectGroupedActions(final List<Action> actions) {
        if (actions.isEmpty()) {
            refreshAvailableGadgets();
            return;
        }
        // Each group is keyed to the first remaining action's device; grouped actions are removed
        // from the list, so they are not processed a second time.
        final Action first = actions.remove(0);
        final GroupedAction grouped = new GroupedAction(first.mDeviceId);
        settings.fetchGadget(first.mDeviceId, false, false, new ResultCallback<Gadget>() {
            @Override
            protected void onSuccess(Gadget gadget) {
                CommonGadget commonGadget = CommonGadget.buildGadget(gadget);
                if(commonGadget != null) {
                    boolean found = false;
                    // found is set only when a matching property is seen, and the outer loop stops
                    // at the first group that contains one.
                    for (GroupedAction action : commonGadget.getActionProperties()) {
                        for (Action deviceAction : action.mDeviceProperties) {
                            if (deviceAction.mCapabilityId == first.mCapabilityId) {
                                // compare on/off boolean values
                                if (deviceAction.mPropertyType.equals("BOOLEAN") || deviceAction.mPropertyType.equals("ENUM"))
                                {
                                    // Skips a property of the same capability but another value,
                                    // so an "on" group is not matched for an action that turns the
                                    // device off.
                                    if (!deviceAction.mTargetValue.equals(first.mTargetValue)) { continue; }
                                }
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            grouped.mChoiceStringId = action.mChoiceStringId;
                            grouped.mDescriptionStringId = action.mDescriptionStringId;
                            grouped.mType = action.mType;
                            grouped.mDeviceProperties.add(first);

                            for (Action deviceAction : action.mDeviceProperties) {
                                // Scans a snapshot, because matching actions are removed from the
                                // live list inside this loop.
                                List<Action> copy = new ArrayList<>(actions);
                                for (Action routineAction : copy) {
                                    // Only actions for the same device join the group, and each
                                    // group property takes at most one of them because of the
                                    // break below.
                                    if (deviceAction.mCapabilityId == routineAction.mCapabilityId && grouped.mDeviceId == routineAction.mDeviceId) {
                                        // compare on/off boolean values
                                        if (deviceAction.mPropertyType.equals("BOOLEAN") || deviceAction.mPropertyType.equals("ENUM"))
                                        {
                                            if (!deviceAction.mTargetValue.equals(routineAction.mTargetValue)) { continue; }
                                        }
                                        actions.remove(routineAction);
                                        grouped.mDeviceProperties.add(routineAction);
                                        break;
                                    }
                                }
                            }

                            // The stored selection uses the gadget built from this fetch, so its
                            // actions can be described and its id filtered out later.
                            actionSelections.add(ActionSelection.forAction(commonGadget, grouped));
                            break;
                        }
                    }
                }
                // An action whose gadget has no matching group is dropped here and not turned into
                // a selection; the chain still moves on to the rest.
                collectGroupedActions(actions);
            }

            @Override
            protected void onFailure(String error) {
                // A failed fetch drops only that action and moves on, so the remaining actions
                // still load.
                collectGroupedActions(actions);
            }
        });
    }

    /**
     * Builds a schedule trigger for today at the given hour, with minutes set to zero (seconds and
     * milliseconds keep the current values), for all entries of the days_json array; the null
     * gadget marks the selection as scheduled. For example, 18 gives 18:00 today.
     */
    private void setDefaultScheduleTrigger(int hour) {
        String[] days = getResources().getStringArray(R.array.days_json);
        Calendar targetTime = Calendar.getInstance();
        targetTime.set(Calendar.HOUR_OF_DAY, hour);
        targetTime.set(Calendar.MINUTE, 0);
        trigger = TriggerSelection.forTrigger(null, Trigger.newScheduledTriggerInstance(targetTime.getTimeInMillis(), days));
    }

    /**
     * actionSelections must exist before loadDevices starts, because the load chain adds
     * selections to it.
     */
    private void initialize() {
        actionSelections = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        loadDevices();
    }

    /**
     * Runs only after devices have loaded, because presets look up devices by category and
     * filtering needs the device list. Every branch ends in refreshAvailableGadgets, directly or
     * at the end of the action chain, so the pickers see an up-to-date list.
     */
    private void loadExistingOrPreset() {
        if (getIntent().hasExtra("routine_id")) {
            // A missing id value falls back to 0 through getIntExtra's default.
            settings.getRoutine(getIntent().getIntExtra("routine_id", 0),
                    new ResultCallback<Routine>() {
                        @Override
                        protected void onSuccess(Routine foundRoutine) {
                            routine = foundRoutine;
                            routineName = routine.mName;
                            // The menu may have been built before the routine arrived.
                            supportInvalidateOptionsMenu();

                            // Set a trigger if one exists
                            if (routine.mTriggers != null && !routine.mTriggers.isEmpty()) {
                                // Only the first stored trigger is used.
                                trigger = TriggerSelection.fromExistingTrigger(routine.mTriggers.get(0), settings);
                                // The trigger is kept only if it is of type "SC" or its gadget is
                                // already set when fromExistingTrigger returns; otherwise the
                                // routine is treated as on-demand.
                                if (trigger.gadget == null && !trigger.trigger.mType.equals("SC")) {
                                    trigger = null;
                                }
                            }

                            if (routine.mActions == null || routine.mActions.isEmpty()) {
                                refreshAvailableGadgets();
                            } else {
                                // Passes a copy, because collectGroupedActions removes entries
                                // from the list it gets and routine.mActions must stay whole.
                                collectGroupedActions(new ArrayList<>(routine.mActions));
                            }
                        }

                        @Override
                        protected void onFailure(String error) {
                            // Even when the routine cannot be loaded, the gadget list is refreshed
                            // so the pickers still work for a fresh routine.
                            refreshAvailableGadgets();
                        }
                    });
        } else if (getIntent().hasExtra("preset_type")) {
            // valueOf requires the extra to hold the exact name of a QuickTipType constant.
            QuickTipType type = QuickTipType.valueOf(getIntent().getStringExtra("preset_type"));
            switch (type) {
                // Uses the first device matching both category strings; if none is found, the
                // preset adds no action and no trigger.
                case HEAT_TIME: {
                    Gadget thermostatGadget = devices.getFirstDeviceByCat("Thermostat", "Honeywell");
                    if(thermostatGadget != null) {
                        Thermostat thermostat = Thermostat.buildThermostatGadget(thermostatGadget);
                        actionSelections.add(ActionSelection.forAction(thermostat, thermostat.getSetTargetTempAction()));
                        setDefaultScheduleTrigger(18);
                    }
                    break;
                }
                // The 23:00 schedule is set whenever the bulb list is non-null, even if it is
                // empty.
                case LIGHTS_TIME:
                {
                    ArrayList<Gadget> lights = devices.getDevicesByCat("Bulb");
                    if (lights != null) {
                        for (Gadget gadget : lights) {
                            LightBulb bulb = LightBulb.buildLightBulbGadget(gadget);
                            actionSelections.add(ActionSelection.forAction(bulb, bulb.getOffGroupedAction()));
                        }
                        setDefaultScheduleTrigger(23);
                    }
                    break;
                }
                // Turns every bulb on when the keypad lock reports unlocked; if no lock is found,
                // the routine stays on-demand.
                case LIGHTS_UNLOCK:
                {
                    ArrayList<Gadget> lights = devices.getDevicesByCat("Bulb");
                    if(lights != null) {
                        for (Gadget gadget : lights) {
                            LightBulb bulb = LightBulb.buildLightBulbGadget(gadget);
                            actionSelections.add(ActionSelection.forAction(bulb, bulb.getOnGroupedAction()));
                        }
                    }
                    Gadget locks =
                            devices.getFirstDeviceByCat("Secure Keypad Door Lock");
                    if (locks != null) {
                        Lock lock = Lock.buildLockGadget(locks);
                        trigger = TriggerSelection.forTrigger(lock, lock.getUnlockedTrigger());
                    }
                    break;
                }
                case LIGHTS_LOCK:
                {
                    ArrayList<Gadget> lights =
                            devices.getDevicesByCat("Bulb");
                    if (lights != null) {
                        for (Gadget gadget : lights) {
                            LightBulb bulb = LightBulb.buildLightBulbGadget(gadget);
                            actionSelections.add(ActionSelection.forAction(bulb, bulb
                                    .getOffGroupedAction()));
                        }
                    }
                    Gadget locks =
                            devices.getFirstDeviceByCat("Secure Keypad Door Lock");
                    if (locks != null) {
                        Lock lock = Lock.buildLockGadget(locks);
                        trigger = TriggerSelection.forTrigger(lock, lock.getLockedTrigger());
                    }
                    break;
                }
                // Adds a lock action with no trigger, so the result is an on-demand routine.
                case LOCK_BUTTON:
                {
                    Gadget locks =
                            devices.getFirstDeviceByCat("Secure Keypad Door Lock");
                    if (locks != null) {
                        Lock lock = Lock.buildLockGadget(locks);
                        actionSelections.add(ActionSelection.forAction(lock, lock
                                .getLockGroupedAction()));
                    }
                    break;
                }
                case LOCK_TIME:
                {
                    Gadget locks =
                            devices.getFirstDeviceByCat("Secure Keypad Door Lock");
                    if (locks != null) {
                        Lock lock = Lock.buildLockGadget(locks);
                        actionSelections.add(ActionSelection.forAction(lock, lock
                                .getLockGroupedAction()));
                        setDefaultScheduleTrigger(23);
                    }
                    break;
                }
                // The cases from here on have no braces and share the switch's scope, which is why
                // each one declares its list under a different name.
                case LIGHTS_COLORS_BUTTON:
                    ArrayList<Gadget> lights =
                            devices.getDevicesByCat("Bulb");
                    if (lights != null) {
                        for (Gadget gadget : lights) {
                            LightBulb bulb = LightBulb.buildLightBulbGadget(gadget);
                            actionSelections
                                    .add(ActionSelection.forAction(bulb,
                                            bulb.getColorTempGroupedAction()));
                        }
                    }
                    break;
                case LIGHTS_BRIGHTNESS_BUTTON:
                    ArrayList<Gadget> lightdevices =
                            devices.getDevicesByCat("Bulb");
                    if (lightdevices != null) {
                        for (Gadget gadget : lightdevices) {
                            LightBulb bulb = LightBulb.buildLightBulbGadget(gadget);
                            // Only bulbs for which setBrightness(0f) returns non-null get a
                            // brightness action.
                            if (bulb.setBrightness(0f) != null) {
                                actionSelections.add(
                                        ActionSelection.forAction(bulb, bulb.getBrightnessGroupedAction(0.75f)));

                            }
                        }
                    }
                    break;
                case LIGHTS_BUTTON:
                    ArrayList<Gadget> bulbs =
                            devices.getDevicesByCat("Bulb");
                    if (bulbs != null) {
                        for (Gadget gadget : bulbs) {
                            LightBulb bulb = LightBulb.buildLightBulbGadget(gadget);
                            actionSelections.add(ActionSelection.forAction(bulb, bulb.getOffGroupedAction()));
                        }
                    }
                    break;
                case LIGHTS_BRIGHTNESS_TIME:
                    ArrayList<Gadget> allLights = devices.getDevicesByCat("Bulb");
                    if (allLights != null) {
                        for (Gadget gadget : allLights) {
                            LightBulb bulb = LightBulb.buildLightBulbGadget(gadget);
                            if (bulb.setBrightness(0f) != null) {
                                actionSelections.add(ActionSelection.forAction(bulb, bulb.getBrightnessGroupedAction(0.25f)));
                            }
                        }
                        setDefaultScheduleTrigger(22);
                    }
                    break;
            }
            // Refreshes after the preset has filled in the trigger and actions, so the gadgets
            // they use are removed from the pickers.
            refreshAvailableGadgets();
        } else {
            refreshAvailableGadgets();
        }
    }

    /**
     * Builds a new Routine from the current selections: the trigger if set, every device property
     * of every selection as a separate action, the name and a generated description. When editing,
     * it copies the id and home id from the loaded routine and calls update; otherwise it calls
     * create. An "edit-name" analytics event is sent when the name differs from the loaded name,
     * or for a new routine, from the default name built from the first action's gadget. Creating
     * requires at least one action selection and a non-null routineName.
     */
    private void saveRoutine() {
        // This local shadows the field; this.routine below refers to the loaded routine.
        Routine routine = new Routine();
        if (trigger != null) {
            routine.mTriggers.add(trigger.trigger);
        }
        for (ActionSelection selection : actionSelections) {
            // A grouped selection expands back into its individual Actions, which is the flat form
            // collectGroupedActions regroups when loading.
            for (Action action : selection.action.mDeviceProperties) {
                routine.mActions.add(action);
            }
        }
        routine.mName = routineName;
        routine.mDescription = buildDescription();
        if (this.routine != null) { // editing existing
            routine.mId = this.routine.mId;
            routine.mHomeId = this.routine.mHomeId;
            routine.mIsEnabled = enabled;
            if (!routine.mName.equals(this.routine.mName)) {
                PicassoApp
                        .getInstance()
                        .sendEvent("routines", "edit-name");
            }
            settings.updateRoutine(routine, createUpdateCallback());
        } else { // creating new
            if (!routine.mName.equals
                    (getString(R.string.routines_name_default, actionSelections.get(0).gadget
                            .getGadget
                                    ().getName()))) {
                PicassoApp
                        .getInstance()
                        .sendEvent("routines", "edit-name");
            }
            settings.addRoutine(routine, createCreateCallback());
        }
    }

    /**
     * The description is the trigger summary followed directly by the action summary; the trigger
     * part ends with a blank line when present, and is empty otherwise.
     */
    private String buildDescription() {
        StringBuilder builder = new StringBuilder();
        builder.append(buildTriggerSummary());
        builder.append(buildActionSummary());
        return builder.toString();
    }

    /**
     * Feeds the name screen the same facts as the description, split into fields: time and days
     * for a schedule, gadget name plus event text for a device trigger, and one "name description"
     * line per action.
     */
    private SelectNameFragment.ViewModel buildNameModel() {
        SelectNameFragment.ViewModel model = new SelectNameFragment.ViewModel();
        if (trigger != null) {
            if (trigger.gadget == null) {
                Calendar scheduledTime = RoutineTimeUtils.parseTime(null, trigger.trigger.mScheduledAt);
                model.mTime = String.format("%s %s", RoutineTimeUtils.formatTime(scheduledTime), DateFormatter.getAmPm(scheduledTime));
                model.mDays = RoutineTimeUtils.describeDays(this, trigger.trigger.mDaysOfWeek, true);
            } else {
                model.mDeviceTrigger = String.format("%s %s", trigger.gadget.getGadget().getName(), trigger.trigger.getDescription(this));
            }
        }
        for (ActionSelection selection : actionSelections) {
            model.mActionList.add(String.format("%s %s", selection.gadget.getGadget().getName(), selection.describe(this)));
        }
        return model;
    }

    /**
     * The header depends on whether a trigger exists; only the on-demand header gets an added
     * newline. Actions are joined by "\n" with no trailing newline; e.g. two actions give
     * "<header>Lamp <text>\nFan <text>".
     */
    private String buildActionSummary() {
        StringBuilder actions = new StringBuilder();
        actions.append(trigger == null ?
                getString(R.string.routines_on_demand_edit_actions_header) + "\n"
                : getString(R.string.action_header));

        for (ActionSelection selection : actionSelections) {
            actions.append(selection.gadget.getGadget().getName()).append(" ").append(selection.describe(this));
            // ActionSelection does not override equals, so this is an identity check against the
            // last element.
            if (!selection.equals(actionSelections.get(actionSelections.size() - 1))) {
                actions.append("\n");
            }
        }
        return actions.toString();
    }

    /**
     * For a schedule, this gives the "trigger at" text with time and AM/PM, a blank line, and the
     * days; for a device, the trigger header, gadget name and event text. Either form ends with
     * "\n\n" so the actions start a new paragraph.
     */
    private String buildTriggerSummary() {
        StringBuilder triggers = new StringBuilder();
        if (trigger != null) {
            if (trigger.gadget == null) {
                Calendar scheduledTime = RoutineTimeUtils.parseTime(null, trigger.trigger.mScheduledAt);
                triggers.append(getString(R.string.trigger_at,
                        RoutineTimeUtils.formatTime(scheduledTime),
                        DateFormatter.getAmPm(scheduledTime)));
                triggers.append("\n\n").append(RoutineTimeUtils.describeDays(this, trigger.trigger.mDaysOfWeek, true));
            } else {
                triggers
                        .append(getString(R.string.trigger_header))
                        .append(trigger.gadget.getGadget().getName())
                        .append(" ")
                        .append(trigger.trigger.getDescription(this));
            }
            triggers.append("\n\n");
        }
        return triggers.toString();
    }

    /**
     * On success it stores the devices, filters them, and only then loads the stored or preset
     * routine, which needs both. Both failure paths finish the activity, since no routine can be
     * edited without devices.
     */
    protected void loadDevices() {
        settings.loadDevices(false, new ResultCallback<Devices>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.gadget_add_sync);
            }

            @Override
            protected void onSuccess(Devices existingDevices) {
                dismissProgress();
                devices = existingDevices;

                filterAvailableGadgets();

                loadExistingOrPreset();
            }

            @Override
            protected void onFailure(String error) {
                dismissProgress();
                finish();
                Toast.makeText(BaseRoutineActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleFailure() {
                dismissProgress();
                finish();
                showNoConnectionDialog(BaseRoutineActivity.this);
            }
        });
    }

    /**
     * The selection most recently removed, kept for fragments through getPendingAction; it is
     * cleared when an action is added, when moving forward, or when the name screen opens.
     */
    private ActionSelection pendingAction;
    /**
     * Created once and shared by every fragment, so all of them read and change the same activity
     * state.
     */
    private RoutineNavigator navigator;

    protected RoutineNavigator getNavigator() {
        if (navigator == null) {
            navigator = new RoutineNavigator() {

                @Override
                public void addActionSelection(ActionSelection select) {
                    pendingAction = null;
                    actionSelections.add(select);
                    filterAvailableGadgets();
                    while (fragmentManager.getBackStackEntryCount() != 0) {
                        fragmentManager.popBackStackImmediate();
                    }

                    if (actionSelections.size() == 1 && canAutoPromptTrigger() && !getTriggerGadgets().isEmpty()) {
                        goBackOrFinish();
                    }
                }

                @Override
                public void setTrigger(TriggerSelection trigger) {
                    BaseRoutineActivity.this.trigger = trigger;
                    filterAvailableGadgets();
                    if (actionSelections.isEmpty()) {
                        showDevicePicker();
                    } else {
                        while (fragmentManager.getBackStackEntryCount() != 0) {
                            fragmentManager.popBackStackImmediate();
                        }
                    }
                }

                @Override
                public void setRoutineName(String name) {
                    BaseRoutineActivity.this.routineName = name;
                    saveRoutine();
                }

                @Override
                public void setEnabled(boolean enabled) {
                    BaseRoutineActivity.this.enabled = enabled;
                }

                @Override
                public void showDevicePicker() {
                    LinkedList<CommonGadget> actionGadgets = getActionGadgets();
                    if (!actionGadgets.isEmpty()) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.routines_container,
                                        SelectDeviceFragment.newInstance(actionGadgets, true, getNavigator()))
                                .addToBackStack((String) null)
                                .commit();
                    }
                }

                @Override
                public void showEventPicker(CommonGadget gadget) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.routines_container,
                                    SelectEventFragment.newInstance(gadget, getNavigator()))
                            .addToBackStack((String) null)
                            .commit();
                }

                @Override
                public void removeActionSelection(ActionSelection actionSelection) {
                    pendingAction = actionSelection;
                    actionSelections.remove(actionSelection);
                    filterAvailableGadgets();
                }

                @Override
                public void goBackOrFinish() {
                    pendingAction = null;
                    advanceAfterActions();
                }

                @Override
                public void showNamePicker() {
                    pendingAction = null;
                    if (TextUtils.isEmpty(routineName) && !actionSelections.isEmpty()) {
                        routineName = getString(R.string.routines_name_default, actionSelections.get(0).gadget.getGadget().getName());
                    }
                    fragmentManager.beginTransaction()
                            .replace(R.id.routines_container,
                                    SelectNameFragment.newInstance(routineName, buildNameModel(), getNavigator()))
                            .addToBackStack((String) null)
                            .commit();
                }

                @Override
                public ArrayList<ActionSelection> getActionSelections() {
                    return actionSelections;
                }

                @Override
                public boolean hasTriggerGadgets() {
                    return !getTriggerGadgets().isEmpty();
                }

                @Override
                public boolean hasActionGadgets() {
                    return !getActionGadgets().isEmpty();
                }

                @Override
                public void showActionPicker(CommonGadget gadget) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.routines_container, SelectActionFragment.newInstance(gadget, getNavigator()))
                            .addToBackStack((String) null)
                            .commit();
                }

                @Override
                public void onActionChosen(CommonGadget gadget, GroupedAction action) {
                    if (action.mType.equals(GroupedAction.TYPES.BRIGHTNESS) || action.mType.equals(GroupedAction.TYPES.COLORS) || action.mType.equals(GroupedAction.TYPES.TEMP)) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.routines_container,
                                        SelectValueFragment.createForAction(gadget, action, getNavigator()))
                                .addToBackStack((String) null)
                                .commit();
                    } else {
                        addActionSelection(ActionSelection.forAction(gadget, action));
                    }
                }

                @Override
                public void onTriggerChosen(CommonGadget gadget, Trigger trigger) {
                    if (trigger.mPropertyType.equals("FLOAT") || trigger.mPropertyType.equals("INT")) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.routines_container,
                                        SelectValueFragment.createForTrigger(gadget, trigger, getNavigator()))
                                .addToBackStack((String) null)
                                .commit();
                    } else if (trigger.mPropertyType.equals("STRING")) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.routines_container,
                                        SelectValueFragment.createForTrigger(gadget, trigger, getNavigator()))
                                .addToBackStack((String) null)
                                .commit();
                    } else {
                        setTrigger(TriggerSelection.forTrigger(gadget, trigger));
                    }
                }

                @Override
                public void setRoutineType(RoutineType type) {
                    routineType = type;
                }

                @Override
                public RoutineType getRoutineType() {
                    return routineType;
                }

                @Override
                public void setTitleRes(int titleRes) {
                    if (mToolbar != null) {
                        mToolbar.setTitle(titleRes);
                    }
                }

                @Override
                public ActionSelection getPendingAction() {
                    return pendingAction;
                }

                @Override
                public TriggerSelection getTrigger() {
                    return trigger;
                }
            };
        }
        return navigator;
    }

    /**
     * The slide-in animation is applied only when the intent has no extras, i.e. not for editing
     * or presets. ButterKnife.bind must run before setupToolbar, because it fills in mToolbar, and
     * initialize comes last because it starts the device load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() == null || getIntent().getExtras().isEmpty()) {
            overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        }
        setContentView(R.layout.activity_routine_create);
        ButterKnife.bind(this);

        setupToolbar(mToolbar, R.string.routines_title, true);

        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (routine != null) {
            getMenuInflater().inflate(R.menu.menu_routine, menu);
            menu.getItem(0).setIcon(VectorDrawableCompat.create(getResources(),
                    R.drawable.ic_trash, null));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.routine_delete:
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(getString(R.string.routines_edit_remove_title, routine
                                .mName))
                        .setMessage(getString(R.string.routines_edit_remove_message, routine
                                .mName))
                        .setNegativeButton(R.string.b_cancel, null)
                        .setPositiveButton(R.string.b_remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                settings.deleteRoutine(routine.mId, new ResultCallback<ResponseBody>() {
                                    @Override
                                    protected void onStart() {
                                        showProgressMessage(R.string.routines_delete_progress);
                                    }

                                    @Override
                                    protected void onSuccess(ResponseBody response) {
                                        dismissProgress();
                                        finish();
                                        Toast.makeText(BaseRoutineActivity.this, R.string
                                                        .routines_delete_success,
                                                Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    protected void onFailure(String error) {
                                        dismissProgress();
                                        Toast.makeText(BaseRoutineActivity.this, error, Toast
                                                .LENGTH_LONG).show();
                                    }

                                    @Override
                                    protected void handleFailure() {
                                        dismissProgress();
                                        showNoConnectionDialog(BaseRoutineActivity.this);
                                    }
                                });
                            }
                        })
                        .show();
                break;

            // Up navigation pops one fragment when the back stack is not empty.
            case android.R.id.home:
                // When fragmentManager.getBackStackEntryCount() returns 0, this case falls through to default.
                if (fragmentManager.getBackStackEntryCount() != 0) {
                    super.onBackPressed();
                    break;
                }

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Returns a new list on every call, wrapping each available gadget and keeping only those with
     * at least one action property.
     */
    protected LinkedList<CommonGadget> getActionGadgets() {
        LinkedList<CommonGadget> gadgets = new LinkedList<>();
        if (devices != null) {
            for (Gadget gadget : availableGadgets) {
                CommonGadget commonGadget = CommonGadget.buildGadget(gadget);
                if (commonGadget != null
                        && commonGadget.getActionProperties() != null
                        && !commonGadget.getActionProperties().isEmpty()) {
                    gadgets.add(commonGadget);
                }
            }
        }
        return gadgets;
    }

    /**
     * Collects available gadgets that have trigger properties. If only one available gadget can
     * perform actions and none has been chosen yet, that gadget is left out so it remains free to
     * be the action. For example, a lock with triggers and actions plus a trigger-only sensor
     * gives just the sensor. The removal works because the same CommonGadget object was added to
     * both lists.
     */
    protected LinkedList<CommonGadget> getTriggerGadgets() {
        LinkedList<CommonGadget> gadgets = new LinkedList<>();
        LinkedList<CommonGadget> actions = new LinkedList<>();
        if (devices != null) {
            for (Gadget gadget : availableGadgets) {
                CommonGadget commonGadget = CommonGadget.buildGadget(gadget);
                if (commonGadget != null
                        && commonGadget.getTriggerProperties() != null
                        && !commonGadget.getTriggerProperties().isEmpty()) {
                    gadgets.add(commonGadget);
                }
                if (commonGadget != null
                        && commonGadget.getActionProperties() != null
                        && !commonGadget.getActionProperties().isEmpty()) {
                    actions.add(commonGadget);
                }
            }
        }
        if (actions.size() == 1 && actionSelections.isEmpty()) {
            gadgets.remove(actions.get(0));
        }
        return gadgets;
    }

    /**
     * Currently only refilters; every load path ends here, and subclasses can override it.
     */
    protected void refreshAvailableGadgets() {
        filterAvailableGadgets();
    }

    /**
     * Called from goBackOrFinish after actions are chosen.
     */
    protected abstract void advanceAfterActions();

    /**
     * Asked after the first action is added to decide whether to move on to choosing a trigger.
     */
    protected abstract boolean canAutoPromptTrigger();

    /**
     * Pairs a cloned trigger with the gadget that raises it (null for a schedule) and a display
     * color.
     */
    public static class TriggerSelection {
        public CommonGadget gadget;
        public Trigger trigger;
        public int color;
        /**
         * Static, so each color assignment sees the value chosen for the previous
         * TriggerSelection.
         */
        private static int colorIndex;

        private ResultCallback<Gadget> gadgetCallback;

        /**
         * Built once per selection. On a successful fetch, it wraps the gadget and, if the trigger
         * lacks its description or choice string ids, copies them and the property type from the
         * gadget's trigger property with the same capability (and, for BOOLEAN or ENUM, the same
         * value). If an id is still 0 after that, gadget is reset to null.
         */
        private ResultCallback<Gadget> getGadgetCallback() {
            if (gadgetCallback == null) {
                gadgetCallback = new ResultCallback<Gadget>() {
                    @Override
                    protected void onSuccess(Gadget gadget) {
                        TriggerSelection.this.gadget = CommonGadget.buildGadget(gadget);

                        // Here, trigger still refers to the enclosing field; the loop variable
                        // below shadows it only inside the loop.
                        if (trigger.mDescriptionStringId == 0 || trigger.mChoiceStringId == 0) {
                            for (Trigger trigger : TriggerSelection.this.gadget.getTriggerProperties()) {
                                if (trigger.mCapabilityId.equals(TriggerSelection.this.trigger.mCapabilityId)) {
                                    if (trigger.mPropertyType.equals("BOOLEAN") || trigger.mPropertyType.equals("ENUM")) {
                                        if (!trigger.mValue.equals(TriggerSelection.this.trigger.mValue)) continue;
                                    }

                                    TriggerSelection.this.trigger.mChoiceStringId = trigger.mChoiceStringId;
                                    TriggerSelection.this.trigger.mDescriptionStringId = trigger.mDescriptionStringId;
                                    TriggerSelection.this.trigger.mPropertyType = trigger.mPropertyType;
                                    break;
                                }
                            }
                        }

                        if(TriggerSelection.this.trigger.mDescriptionStringId == 0 || TriggerSelection.this.trigger.mChoiceStringId == 0) {
                            TriggerSelection.this.gadget = null;
                        }
                    }

                    @Override
                    protected void onFailure(String error) {

                    }
                };
            }
            return gadgetCallback;
        }

        public TriggerSelection() {
        }

        private static void assignColor(TriggerSelection triggerSelection) {
            int[] colorIds = new int[]{
                    R.color.orange_light,
                    R.color.sky,
                    R.color.teal_verizon};
            colorIndex = VersionUtils.pickDifferentValue(colorIds, colorIndex);
            triggerSelection.color = colorIndex;
        }

        /**
         * Clones the stored trigger and starts a gadget fetch for any type other than "SC"; gadget
         * is set only when that fetch succeeds.
         */
        private static TriggerSelection fromExistingTrigger(Trigger trigger, SmartHomeClient settings) {
            TriggerSelection selection = new TriggerSelection();
            selection.trigger = trigger.clone();
            if (!trigger.mType.equals("SC")) {
                settings.fetchGadget(trigger.mDeviceId, false, false, selection.getGadgetCallback());
            }
            assignColor(selection);
            return selection;
        }

        /**
         * gadget may be null, which setDefaultScheduleTrigger uses to make a scheduled trigger.
         */
        public static TriggerSelection forTrigger(CommonGadget gadget, Trigger trigger) {
            TriggerSelection selection = new TriggerSelection();
            selection.trigger = trigger.clone();
            selection.gadget = gadget;
            assignColor(selection);
            return selection;
        }
    }

    /**
     * Pairs a cloned GroupedAction with its gadget, a display color and an optional value string
     * shown in its description.
     */
    public static class ActionSelection {
        public CommonGadget gadget;
        public GroupedAction action;
        public int color;
        /**
         * For brightness, a whole percentage; for temperature, the first property's raw target
         * value.
         */
        public String value;
        private int descriptionStringId;
        private static int colorIndex;

        public ActionSelection() {
        }

        /**
         * Brightness and temperature actions with a value use it as the format argument of the
         * description string; all others use the plain string.
         */
        public String describe(Context context) {
            if ((action.mType == GroupedAction.TYPES.BRIGHTNESS || action.mType == GroupedAction.TYPES.TEMP) && !TextUtils.isEmpty(value)) {
                return context.getString(descriptionStringId, value);
            } else {
                return context.getString(descriptionStringId);
            }
        }

        private static void assignColor(ActionSelection triggerSelection) {
            int[] colorIds = new int[]{
                    R.color.orange_light,
                    R.color.sky,
                    R.color.teal_verizon};
            colorIndex = VersionUtils.pickDifferentValue(colorIds, colorIndex);
            triggerSelection.color = colorIndex;
        }

        /**
         * Clones the action so later edits do not touch the gadget's template. For a light
         * brightness action, it reads the brightness from the first property's target value; a
         * result of 0.25 becomes Math.round(25.0), i.e. "25". A temperature action takes the first
         * property's target value as is.
         */
        public static ActionSelection forAction(CommonGadget gadget, GroupedAction action) {
            ActionSelection selection = new ActionSelection();
            selection.action = action.clone();
            selection.gadget = gadget;
            selection.descriptionStringId = action.mDescriptionStringId;

            if (action.mType == GroupedAction.TYPES.BRIGHTNESS && gadget.getGadget().isKindOfLight()) {
                LightBulb current = LightBulb.buildLightBulbGadget(gadget.getGadget());
                Float brightness = current.getBrightness(action.mDeviceProperties.get(0).mTargetValue);
                if (brightness != null) {
                    selection.value = String.valueOf(Math.round(brightness*100));
                }
            } else if (action.mType == GroupedAction.TYPES.TEMP && !action.mDeviceProperties.isEmpty()) {
                selection.value = action.mDeviceProperties.get(0).mTargetValue;
            }

            assignColor(selection);
            return selection;
        }
    }


    /**
     * The contract fragments use to move between picker screens and change the routine being
     * built; the instance from getNavigator implements it against this activity's fields.
     */
    public interface RoutineNavigator {
        void showActionPicker(CommonGadget gadget);

        void onActionChosen(CommonGadget gadget, GroupedAction action);

        void onTriggerChosen(CommonGadget gadget, Trigger trigger);

        void setTrigger(TriggerSelection triggerSelection);

        void addActionSelection(ActionSelection actionSelection);

        void showDevicePicker();

        void showEventPicker(CommonGadget dev);

        void removeActionSelection(ActionSelection actionSelection);

        void goBackOrFinish();

        void showNamePicker();

        void setRoutineType(RoutineType routineType);

        RoutineType getRoutineType();

        void setTitleRes(int titleRes);

        void setEnabled(boolean enabled);

        void setRoutineName(String name);

        BaseRoutineActivity.ActionSelection getPendingAction();

        BaseRoutineActivity.TriggerSelection getTrigger();

        ArrayList<BaseRoutineActivity.ActionSelection> getActionSelections();

        boolean hasTriggerGadgets();

        boolean hasActionGadgets();
    }
}
