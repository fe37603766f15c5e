/*
 * Shows a routine's chosen actions and trigger, lets the user rename, enable or run an existing
 * routine, and moves to the next step. Most state lives in the presenter: onResume copies its
 * pending action and action list into actionsAdapter and reads its trigger into routineManager,
 * and refreshViews then decides what is visible. A null routine puts the screen in create mode,
 * and a non-null one puts it in edit mode. Subclasses supply texts, the routine type and validity
 * through abstract hooks; onInitialize runs from onCreate and onViewsBound runs from
 * onViewCreated. Server calls go through settings with a ResultCallback, and each callback checks
 * isActive before touching views.
 */
package com.cybemex.smarthome.ui.routines.baseclasses;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.cybemex.smarthome.helpers.KeyboardUtils;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.routines.adapters.DeviceActionsAdapter;

/**
 * A fragment for creating or editing a routine - its trigger and its actions
 */
public abstract class RoutineFragment extends BaseRoutineFragment  {

    /**
     * Consumes the back key while the name input has focus and closes the name editor instead of
     * letting back leave the screen; other keys return false so they are handled normally.
     */
    private final View.OnKeyListener nameKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                toggleNameEditing(false);
                return true;
            }
            return false;
        }
    };
    @BindView(R.id.routine_actions_list) protected RecyclerView mActionsList;
    @BindView(R.id.routine_add_layout) protected View mAddAnotherLayout;
    @BindView(R.id.routine_add_header) protected TextView mAddFirstText;
    @BindView(R.id.routine_add_header_layout) protected View mAddFirstLayout;
    @BindView(R.id.routine_trigger_layout) protected View mTriggerLayout;
    @BindView(R.id.routine_next) protected Button mNextButton;
    @BindView(R.id.routine_create_header) protected TextView mCreateHeader;
    @BindView(R.id.routine_description) protected TextView mDescription;
    @BindView(R.id.routine_create_description) protected View mCreateDescriptionLayout;
    @BindView(R.id.routine_edit_description) protected View mEditDescriptionLayout;
    @BindView(R.id.routine_edit_run) protected View mEditRunLayout;
    @BindView(R.id.routine_edit_run_button) protected Button mEditRunButton;
    @BindView(R.id.routine_edit_run_button_check) protected ImageButton mEditRunButtonCheck;
    @BindView(R.id.routine_edit_name) protected TextView mRoutineName;
    @BindView(R.id.routine_edit_name_layout) protected View mRoutineNameLayout;
    @BindView(R.id.routine_edit_name_input) protected EditText mRoutineNameInput;
    @BindView(R.id.routine_edit_enable) protected TextView mRoutineEnable;
    @BindView(R.id.routine_edit_enable_switch) protected SwitchCompat mEnableSwitch;
    @BindView(R.id.routine_actions_header) protected TextView mActionsHeader;
    /**
     * The trigger read from the presenter in onResume; null means no trigger is set, and
     * hasRoutineAndActions then reports the routine as incomplete.
     */
    protected BaseRoutineActivity.TriggerSelection routineManager;
    /**
     * Created in onCreate, so it already exists when onViewCreated attaches it to the list and
     * when onResume fills it.
     */
    protected DeviceActionsAdapter actionsAdapter;
    /**
     * The routine's stored name in edit mode, or the latest name committed with the keyboard's
     * done action; onNextSelected hands it to presenter.setRoutineName.
     */
    private String editedName;

    /**
     * Both add layouts share this handler and are told apart by the clicked view's id. For TIME
     * and EVENT routines the header layout, which refreshViews shows only while there are no
     * actions, goes back a step. Every other case calls removeActionSelection with null and then
     * opens the device picker.
     */
    @OnClick({R.id.routine_add_layout, R.id.routine_add_header_layout}) protected void onAddDeviceClick(final View view) {
        if ((getRoutineType() == RoutineType2.TIME || getRoutineType() == RoutineType2.EVENT) && view.getId() ==
            R.id.routine_add_header_layout) {
            presenter.goBackOrFinish();
        } else {
            presenter.removeActionSelection(null);
            presenter.showDevicePicker();
        }
    }

    /**
     * In edit mode the button saves the name. In create mode it opens the name picker only when
     * canShowNext holds; otherwise it finishes the activity.
     */
    @OnClick(R.id.routine_next) protected void onNextSelected() {
        if (routine != null) {
            presenter.setRoutineName(editedName);
        } else {
            if (canShowNext()) {
                presenter.showNamePicker();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Prefills the input with the label's current text, so editing starts from the name already
     * shown.
     */
    @OnClick(R.id.routine_edit_name_layout) protected void onEditNameClicked() {
        mRoutineNameInput.setText(mRoutineName.getText());
        toggleNameEditing(true);
    }

    /**
     * Only IME_ACTION_DONE commits the edit: for example, "  Morning  " is trimmed to "Morning"
     * and becomes both editedName and the label. Input of only spaces becomes an empty string.
     * Returning false for other actions leaves them to the editor's default handling.
     */
    @OnEditorAction(R.id.routine_edit_name_input) public boolean onEnterPressed(final int actionId) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            editedName = mRoutineNameInput.getText().toString().trim();
            mRoutineName.setText(editedName);
            toggleNameEditing(false);
            handled = true;
        }
        return handled;
    }

    /**
     * All three trigger areas respond by going back through the presenter; no trigger picker is
     * opened from this screen.
     */
    @OnClick({R.id.routine_trigger_layout, R.id.routine_trigger_time_layout, R.id.routine_trigger_event_layout})
    protected void onSelectTrigger() {
        presenter.goBackOrFinish();
    }

    /**
     * Called from refreshViews after the action-related visibility is set, with whether the
     * adapter has items and whether the presenter has trigger gadgets.
     */
    protected abstract void updateActionsState(boolean hasActions, boolean hasTriggers);

    /**
     * String resource for the create header, used in onViewCreated and whenever refreshViews finds
     * the routine incomplete; getCreateDescriptionRes pairs with it, and getDescriptionRes
     * replaces it once a trigger and an action exist.
     */
    protected abstract int getCreateHeaderRes();

    protected abstract int getCreateDescriptionRes();

    protected abstract int getDescriptionRes();

    /**
     * Called once from onViewCreated; subclasses may override it to use a different header.
     */
    protected void setActionsHeaderText() {
        mActionsHeader.setText(R.string.routines_common_actions_header);
    }

    /**
     * onResume passes the result to presenter.setTitleRes, choosing by whether an existing routine
     * is edited and whether hasRoutineAndActions holds.
     */
    protected abstract int getTitleRes(boolean isUpdate, boolean hasTriggerAndAction);

    /**
     * Updates the label and the presenter's flag right away, before the server answers. The switch
     * stays disabled until the callback runs, so the user cannot send overlapping requests.
     * Success re-enables the switch; either failure path rolls the change back.
     */
    private void setRoutineEnabled(final boolean enabled) {
        applyActivation(enabled);
        mEnableSwitch.setEnabled(false);
        settings.setRoutineEnabled(routine, enabled, new ResultCallback<Routine>() {
            @Override protected void onSuccess(final Routine data) {
                if (isActive()) {
                    Toast.makeText(context, enabled ? R.string.routines_edit_activated : R.string
                        .routines_edit_deactivated, Toast
                        .LENGTH_LONG).show();
                    mEnableSwitch.setEnabled(true);
                }
            }

            @Override protected void onFailure(final String errorMessage) {
                if (isActive()) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    restoreSwitch();
                }
            }

            // Unlike onFailure, this path shows the no-connection dialog rather than a message,
            // but it rolls back the same way.
            @Override protected void handleFailure() {
                if (isActive()) {
                    showNoConnectionDialog(context);
                    restoreSwitch();
                }
            }

            // Detaches the listener before setChecked, because otherwise reverting the switch
            // would fire setRoutineEnabled again and send a second request. A fresh listener is
            // attached after the label and presenter flag are reverted.
            private void restoreSwitch() {
                mEnableSwitch.setEnabled(true);
                mEnableSwitch.setOnCheckedChangeListener(null);
                mEnableSwitch.setChecked(!enabled);
                applyActivation(!enabled);
                mEnableSwitch.setOnCheckedChangeListener(createEnableSwitchListener());
            }
        });
    }

    /**
     * Uses routine without a null check; the run layout is made visible only in edit mode, where
     * routine is set. The button stays disabled until one of the callbacks re-enables it.
     */
    @OnClick(R.id.routine_edit_run_button) protected void onRunClicked() {
        mEditRunButton.setEnabled(false);
        PicassoApp.getInstance().sendEvent("routines", "ondemand-executed");
        settings.executeScenario(this.routine.mId, this.routine.mActions, new ResultCallback<Void>() {
                @Override protected void onSuccess(final Void data) {
                    // On success the button is swapped for a check mark for about two seconds. The
                    // sleep runs on a background thread, while onPreExecute and onPostExecute run
                    // on the main thread and make the view changes. The isActive checks skip the
                    // view work if the fragment is no longer active.
                    new AsyncTask<Void, Void, Void>() {
                        @Override protected Void doInBackground(final Void... voids) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                Toast.makeText(context, R.string.routines_edit_run_fail, Toast.LENGTH_SHORT)
                                    .show();
                            }
                            return null;
                        }

                        @Override protected void onPreExecute() {
                            if (isActive()) {
                                mEditRunButton.setVisibility(View.GONE);
                                mEditRunButtonCheck.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override protected void onPostExecute(final Void aVoid) {
                            if (isActive()) {
                                mEditRunButtonCheck.setVisibility(View.GONE);
                                mEditRunButton.setEnabled(true);
                                mEditRunButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // Shows the run-failure text rather than the server's message and lets the user
                // try again.
                @Override protected void onFailure(final String errorMessage) {
                    if (isActive()) {
                        Toast.makeText(context, R.string.routines_edit_run_fail, Toast
                            .LENGTH_LONG).show();
                        mEditRunButton.setEnabled(true);
                    }
                }

                @Override protected void handleFailure() {
                    if (isActive()) {
                        mEditRunButton.setEnabled(true);
                        showNoConnectionDialog(context);
                    }
                }
            }
                                 );
    }

    /**
     * Forwards every checked change to setRoutineEnabled, including changes made in code while it
     * is attached. This is why onViewCreated sets the initial state before attaching it and
     * restoreSwitch detaches it while reverting.
     */
    private CompoundButton.OnCheckedChangeListener createEnableSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                setRoutineEnabled(isChecked);
            }
        };
    }

    /**
     * In edit mode only the label changes and visibility is left as it is. In create mode Next is
     * hidden until canShowNext holds.
     */
    private void updateNextButton() {
        if (routine != null) {
            mNextButton.setText(R.string.b_save);
        } else {
            mNextButton.setText(R.string.b_next);
            mNextButton.setVisibility(canShowNext() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the visible label and the presenter's enabled flag in step; every switch change goes
     * through here.
     */
    private void applyActivation(final boolean enabled) {
        updateEnableLabel(enabled);
        presenter.setEnabled(enabled);
    }

    private void updateEnableLabel(final boolean isActive) {
        if (isActive) {
            mRoutineEnable.setText(R.string.routines_edit_activated);
        } else {
            mRoutineEnable.setText(R.string.routines_edit_deactivated);
        }
    }

    /**
     * True only when a trigger was read and at least one action is listed; relies on
     * actionsAdapter having been created in onCreate.
     */
    protected boolean hasRoutineAndActions() {
        return (routineManager != null && actionsAdapter.getItemCount() != 0);
    }

    /**
     * First sets visibility by action count. For example, with zero actions on a TIME routine and
     * no action gadgets, the add-first layout still shows, and tapping it goes back a step. With
     * actions present, add-another shows only if action gadgets exist.
     */
    protected void refreshViews() {
        if (actionsAdapter.getItemCount() == 0) {
            mAddAnotherLayout.setVisibility(View.GONE);
            mTriggerLayout.setVisibility(View.GONE);
            mActionsHeader.setVisibility(View.GONE);
            if (presenter.hasActionGadgets() || getRoutineType() == RoutineType2.TIME) {
                mAddFirstLayout.setVisibility(View.VISIBLE);
            } else {
                mAddFirstLayout.setVisibility(View.GONE);
            }
            updateActionsState(false, presenter.hasTriggerGadgets());

        } else {
            mAddFirstLayout.setVisibility(View.GONE);
            if (presenter.hasActionGadgets()) {
                mAddAnotherLayout.setVisibility(View.VISIBLE);
            } else {
                mAddAnotherLayout.setVisibility(View.GONE);
            }
            mActionsHeader.setVisibility(View.VISIBLE);
            mTriggerLayout.setVisibility(View.VISIBLE);
            updateActionsState(true, presenter.hasTriggerGadgets());
        }
        // Then picks the header: a complete routine hides the create header and shows the subclass
        // description in bold header style, while an incomplete one shows the create texts in body
        // style.
        if (hasRoutineAndActions()) {
            mCreateHeader.setVisibility(View.GONE);
            mDescription.setText(getDescriptionRes());
            TextViewCompat.setTextAppearance(mDescription, R.style.text_header_bold);
        } else {
            mCreateHeader.setVisibility(View.VISIBLE);
            mCreateHeader.setText(getCreateHeaderRes());
            mDescription.setText(getCreateDescriptionRes());
            TextViewCompat.setTextAppearance(mDescription, R.style.text_body);
        }

        updateNextButton();
    }

    /**
     * Combined with a non-empty action list to decide whether Next may show in create mode.
     */
    protected abstract boolean isRoutineValid();

    @Override
    public void onResume() {
        super.onResume();
        // The pending action is added before the list is read, so it appears in the adapter on
        // this pass. The trigger is read before refreshViews and the title because both depend on
        // hasRoutineAndActions.
        if (presenter.getPendingAction() != null) {
            presenter.addActionSelection(presenter.getPendingAction());
        }
        actionsAdapter.setItems(presenter.getActionSelections());
        this.routineManager = presenter.getTrigger();
        refreshViews();
        presenter.setTitleRes(getTitleRes(routine != null, this.hasRoutineAndActions()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
        savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_routine, container, false);
        // The returned binder is stored so the base class can release the views later.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping an action removes that selection and reopens the device picker to choose it
        // again; long click reports itself as disabled.
        actionsAdapter = new DeviceActionsAdapter(context);
        actionsAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener<BaseRoutineActivity
            .ActionSelection>() {
            @Override
            public void onItemClick(final BaseRoutineActivity.ActionSelection item) {
                presenter.removeActionSelection(item);
                presenter.showDevicePicker();
            }

            @Override
            public boolean isLongClickEnabled() {
                return false;
            }

            @Override
            public void onItemLongClick(final BaseRoutineActivity.ActionSelection itemToRemove) {
                presenter.removeActionSelection(itemToRemove);
                refreshViews();
            }
        });
        // Runs after the adapter exists, so subclasses can rely on it.
        onInitialize();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActionsList.setAdapter(actionsAdapter);
        mActionsList.setLayoutManager(new LinearLayoutManager(context));
        //Prevent layout animation on load
        mActionsList.setLayoutAnimation(null);
        // Initial create texts; refreshViews in onResume may replace them once the routine is
        // complete.
        mCreateHeader.setText(getCreateHeaderRes());
        mDescription.setText(getCreateDescriptionRes());
        setActionsHeaderText();

        // Edit mode shows the name, run and enable controls. The switch is checked before its
        // listener is attached, so loading the stored state sends no request.
        if (this.routine != null) {
            mCreateDescriptionLayout.setVisibility(View.GONE);
            editedName = routine.mName;
            mRoutineName.setText(editedName);
            mEditDescriptionLayout.setVisibility(View.VISIBLE);
            mEditRunLayout.setVisibility(View.VISIBLE);
            mEnableSwitch.setChecked(routine.mIsEnabled);
            applyActivation(routine.mIsEnabled);
            mEnableSwitch.setOnCheckedChangeListener(createEnableSwitchListener());
        } else {
            mEditDescriptionLayout.setVisibility(View.GONE);
            mEditRunLayout.setVisibility(View.GONE);
            mCreateDescriptionLayout.setVisibility(View.VISIBLE);
        }

        // TIME routines get their own prompt for adding the first device; EVENT and ON_DEMAND
        // share the default.
        if (getRoutineType() == RoutineType2.TIME) {
            mAddFirstText.setText(R.string.routines_time_add_device_header);
        } else {
            mAddFirstText.setText(R.string.routines_add_device_header);
        }
        mRoutineNameInput.setOnKeyListener(nameKeyListener);
        // Called last, after the list, texts and mode-specific views are set up.
        onViewsBound();
    }

    protected abstract void onInitialize();

    protected abstract void onViewsBound();

    /**
     * Next needs at least one action and the subclass's validity check.
     */
    private boolean canShowNext() {
        return actionsAdapter.getItemCount() != 0 && isRoutineValid();
    }

    protected abstract RoutineType2 getRoutineType();

    /**
     * Swaps the label and the input and moves focus and keyboard along, so exactly one of the two
     * is visible.
     */
    private void toggleNameEditing(boolean editing) {
        mRoutineNameLayout.setVisibility(editing ? View.GONE : View.VISIBLE);
        mRoutineNameInput.setVisibility(editing ? View.VISIBLE : View.GONE);
        KeyboardUtils.setInputFocus(mRoutineNameInput, editing);
        KeyboardUtils.setKeyboardVisible(editing, getActivity(), mRoutineNameInput);
    }

    /**
     * The routine type, used for the texts and the navigation of this screen
     */
    public enum RoutineType2 {
        /**
         * Only TIME and EVENT change behaviour in this class; ON_DEMAND follows the default
         * branches.
         */
        ON_DEMAND, TIME, EVENT
    }
}
