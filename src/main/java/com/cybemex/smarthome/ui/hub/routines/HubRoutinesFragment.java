/*
 * Shows the selected home's routines in a list, or an empty-state panel and quick tips when there
 * are none, and sends taps to the right routine, creation or pairing screen. Data arrives in two
 * asynchronous steps: loadSchedules fetches the routines, then refreshContent fetches the devices,
 * whose result drives applyGadgets, the quick-tip pager and updateEmptyState in that order. The
 * schedules and hasActionGadgets fields keep the latest results and are read again when the add
 * button is tapped. Permission changes show or hide the add button and decide whether list items
 * react to taps.
 */
package com.cybemex.smarthome.ui.hub.routines;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.Schedules;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.AutoViewPager;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.commoncontrols.NestedLinearLayoutManager;
import com.cybemex.smarthome.ui.commoncontrols.TextViewWithImages;
import com.cybemex.smarthome.ui.commoncontrols.viewpagerindicator.CirclePageIndicator;
import com.cybemex.smarthome.ui.hub.BaseHubFragment;
import com.cybemex.smarthome.ui.pairing.model.DeviceConnectionType;
import com.cybemex.smarthome.ui.pairing.views.NoDeviceActivity;
import com.cybemex.smarthome.ui.pairing.views.PairingActivity;
import com.cybemex.smarthome.ui.routines.CreateRoutineActivity;
import com.cybemex.smarthome.ui.routines.eventroutine.EventRoutineActivity;
import com.cybemex.smarthome.ui.routines.ondemandroutine.OnDemandRoutineActivity;
import com.cybemex.smarthome.ui.routines.timeroutine.TimeRoutineActivity;

import java.util.List;

public class HubRoutinesFragment extends BaseHubFragment {

    @BindView(R.id.hub_schedules_list)
    RecyclerView mSchedulesList;

    @BindView(R.id.hub_schedules_quick_tips_view_pager)
    AutoViewPager mQuickTipsViewPager;
    @BindView(R.id.hub_schedules_quick_tips_indicator)
    CirclePageIndicator mQuickTipsIndicator;
    @BindView(R.id.hub_schedules_add)
    FloatingActionButton mAddRoutine;

    @BindView(R.id.hub_schedules_empty_layout)
    View mEmptyListLayout;
    @BindView(R.id.hub_schedules_empty_header)
    TextViewWithImages mEmptyListHeader;
    @BindView(R.id.hub_schedules_empty_message_1)
    TextView mEmptyListMess1;
    @BindView(R.id.hub_schedules_empty_message_2)
    TextView mEmptyListMess2;
    @BindView(R.id.hub_schedules_empty_message_with_image)
    TextViewWithImages mEmptyListMessImage;
    @BindView(R.id.hub_schedules_empty_first_tip)
    View mEmptyListFirstTip;
    @BindView(R.id.hub_schedules_quick_tips_layout)
    View mTipsLayout;


    /**
     * Inflated once and reused by later onCreateView calls, so views are bound and adapters
     * attached only the first time; while it is null, refreshContent and the reload paths treat
     * the views as not existing yet.
     */
    private View rootView;

    private RoutinesAdapter routinesAdapter;
    private QuickTipAdapter quickTipAdapter;

    /**
     * Latest routines result: null until the first load finishes, and replaced by an empty
     * Schedules when loading fails or no home is selected.
     */
    private Schedules schedules;

    /**
     * True when at least one device yields non-empty action properties; it picks between the
     * no-devices and generic empty states, and with no routines it sends the add button to pairing
     * instead of routine creation.
     */
    private boolean hasActionGadgets = false;

    /**
     * Shadows the base class field of the same name: unqualified settings here is the instance
     * from Preferences.getInstance(), while super.settings reaches the base field used for loading
     * and for the selected home.
     */
    private Preferences settings;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, but only once the base preferences report that they are
        // initialized.
        if (super.settings.isInitialized()) {
            loadSchedules();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hub_routines, container, false);

            unbinder = ButterKnife.bind(this, rootView);

            mSchedulesList.setNestedScrollingEnabled(false);
            mSchedulesList.setLayoutManager(new NestedLinearLayoutManager(context));
            mSchedulesList.setAdapter(routinesAdapter);

            mQuickTipsViewPager.setAdapter(quickTipAdapter);
            mQuickTipsIndicator.setViewPager(mQuickTipsViewPager);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are built here, before onCreateView, so the cached views attach these same
        // instances and later loads fill them.
        routinesAdapter = new RoutinesAdapter(getActivity());
        routinesAdapter.setItemClickListener(createRoutineClickListener());
        quickTipAdapter = new QuickTipAdapter(getChildFragmentManager());
        settings = Preferences.getInstance();
    }

    /**
     * Used on load failure and when no home is selected: an empty Schedules makes refreshContent
     * and updateEmptyState take the no-routines path.
     */
    private void resetSchedules() {
        schedules = new Schedules();
        refreshContent();
    }

    private void applyGadgets(List<Gadget> gadgets) {
        hasActionGadgets = false;
        if (gadgets != null) {
            // Stops at the first gadget whose CommonGadget has non-empty action properties; a null
            // list, or gadgets for which buildGadget returns null, leave the flag false.
            for (Gadget gadget : gadgets) {
                CommonGadget commonGadget = CommonGadget.buildGadget(gadget);
                if (commonGadget != null && commonGadget.getActionProperties() != null && !commonGadget.getActionProperties().isEmpty()) {
                    hasActionGadgets = true;
                    break;
                }
            }
        }

        updateQuickTips(gadgets);

        updateEmptyState();
    }

    private void updateQuickTips(List<Gadget> gadgets) {
        quickTipAdapter.setGadgets(gadgets);

        // The whole tips block is hidden with zero tips and only the page indicator with exactly
        // one; for example, 1 tip shows the pager without dots, while 3 tips show both.
        mTipsLayout.setVisibility(quickTipAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        mQuickTipsIndicator.setVisibility(quickTipAdapter.getCount() == 1 ? View.GONE : View.VISIBLE);
    }

    private void refreshContent() {
        // Asynchronous callbacks can arrive after the fragment has gone or before its views exist,
        // so nothing is touched in either case.
        if (!isActive() || rootView == null) {
            return;
        }

        // Both are hidden up front and shown again by updateEmptyState only after the device
        // result decides which empty state applies.
        mEmptyListLayout.setVisibility(View.GONE);
        mEmptyListFirstTip.setVisibility(View.GONE);

        // The list is only made visible here; hiding it in the empty case waits for
        // updateEmptyState.
        if (schedules != null && !schedules.getRoutineList().isEmpty() && routinesAdapter != null) {
            //
            // have schedules
            //
            routinesAdapter.setRoutines(schedules.getRoutineList());

            mSchedulesList.setVisibility(View.VISIBLE);
        }

        //
        // always load devices
        //
        if (super.settings.getSelectedHome() != -1) {
            // Device results feed applyGadgets; both callbacks check isActive because the fragment
            // may have gone by the time they run, and a failure counts as having no devices.
            super.settings.loadDevices(false, new ResultCallback<Devices>() {
                @Override
                protected void onSuccess(Devices devices) {
                    if (isActive()) {
                        applyGadgets(devices.getDeviceList());
                    }
                }

                @Override
                protected void onFailure(String message) {
                    if (isActive()) {
                        applyGadgets((List<Gadget>) null);
                    }
                }
            });
        } else {
            // With no selected home (-1) no device load is made, so applyGadgets gets null and the
            // no-devices empty state is shown.
            applyGadgets((List<Gadget>) null);
        }

    }

    private void updateEmptyState() {
        // Any routine turns off the first-routine tip for good, so the tip does not come back if
        // all routines are deleted later.
        if (schedules != null && !schedules.getRoutineList().isEmpty()) {
            //
            // we have schedules, so no need to show the first routine tip anymore
            //
            settings.setAppBoolean("first_routine_tip", false);
        } else {
            mSchedulesList.setVisibility(View.GONE);

            if (hasActionGadgets) {
                mEmptyListMess1.setVisibility(View.GONE);
                mEmptyListMess2.setVisibility(View.GONE);
                mEmptyListMessImage.setVisibility(View.GONE);

                // With action devices but no routines, the tip shows until it is dismissed; the
                // dismiss handler clears the flag and reruns this method, which then takes the
                // generic-header branch.
                if (settings.isAppFlagEnabled("first_routine_tip")) {
                    mEmptyListHeader.setVisibility(View.GONE);

                    mEmptyListFirstTip.findViewById(R.id.layout_tip_dismiss_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mEmptyListFirstTip.setVisibility(View.GONE);

                            settings.setAppBoolean("first_routine_tip", false);

                            updateEmptyState();
                        }
                    });
                    ((TextView)mEmptyListFirstTip.findViewById(R.id.layout_tip_title)).setText(R.string.hub_schedules_empty_tip_title);
                    ((TextViewWithImages)mEmptyListFirstTip.findViewById(R.id.layout_tip_content_tv)).setText(R.string.hub_schedules_empty_tip_text);
                    mEmptyListFirstTip.findViewById(R.id.layout_tip_action_layout).setVisibility(View.GONE);

                    //
                    // only show this tip when there are no quick tips
                    //
                    mEmptyListFirstTip.setVisibility(quickTipAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // show generic message
                    mEmptyListHeader.setText(R.string.hub_schedules_empty_title);
                    mEmptyListHeader.setVisibility(View.VISIBLE);
                }
            } else {
                // No action-capable devices: the no-devices texts are shown, and tapping the
                // second message opens NoDeviceActivity for all connection types.
                mEmptyListHeader.setText(R.string.hub_schedules_empty_no_devices_title);
                mEmptyListMess1.setText(R.string.hub_schedules_empty_no_devices_message);
                mEmptyListMess2.setText(R.string.hub_schedules_empty_no_devices_message_devices);
                mEmptyListMess2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, NoDeviceActivity.class);
                        intent.putExtra("type", DeviceConnectionType.ALL);
                        startActivity(intent);
                    }
                });
                mEmptyListMessImage.setText(R.string.hub_schedules_empty_no_devices_message_add);

                mEmptyListHeader.setVisibility(View.VISIBLE);
                mEmptyListMess1.setVisibility(View.VISIBLE);
                mEmptyListMess2.setVisibility(View.VISIBLE);
                mEmptyListMessImage.setVisibility(View.VISIBLE);
            }

            mEmptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionChanged(Permission permission) {
        // Views may not be bound yet, so nothing is touched until the fragment is attached, and
        // the add button only once it is bound.
        if (!isAdded() || isDetached()) {
            return;
        }

        // Scenario permission must be at least 8; for example, 8 shows the add button and enables
        // item taps, while 7 or a null permission hides the button and disables them.
        boolean hasPermission = permission != null && permission.getScenarioPermission() >= 8;

        if (mAddRoutine != null) {
            if (hasPermission) {
                mAddRoutine.show();
            } else {
                mAddRoutine.hide();
            }
        }

        routinesAdapter.setClickable(hasPermission);
    }

    @Override
    public void refresh() {
        // As onHomeChanged: only once the view is created, since a page may not be attached yet.
        if (isActive() && (rootView != null)) {
            loadSchedules();
        }
    }

    public void loadSchedules() {
        if (super.settings.getSelectedHome() != -1) {
            // Success stores the result and redraws; failure falls back to an empty list, so
            // routines from an earlier load are not kept on screen.
            super.settings.loadSchedules(false, new ResultCallback<Schedules>() {
                @Override
                protected void onSuccess(Schedules schedulesObj) {
                    schedules = schedulesObj;
                    refreshContent();
                }

                @Override
                protected void onFailure(String error) {
                    resetSchedules();
                }
            });
        } else {
            resetSchedules();
        }
    }

    @Override
    public void onHomeChanged(int visibility) {
        super.onHomeChanged(visibility);
        if (isActive() && (rootView != null)) {
            loadSchedules();
        }
    }

    @OnClick(R.id.hub_schedules_add)
    protected void onAddTapped() {
        Intent intent;

        // When there are neither routines nor action devices, the button leads to pairing;
        // otherwise it leads to routine creation.
        if ((schedules == null || schedules.getRoutineList().isEmpty()) && !hasActionGadgets) {
            intent = new Intent(context, PairingActivity.class);

        } else {
            intent = new Intent(context, CreateRoutineActivity.class);
        }

        startActivity(intent);
    }

    /**
     * Only the first trigger's type picks the screen: no triggers opens the on-demand screen, "SC"
     * the time screen, "SA" the event screen, and any other type opens nothing; the chosen screen
     * gets the routine id under "routine_id".
     */
    private BaseRecyclerAdapter.ItemClickListener<Routine> createRoutineClickListener() {
        return new BaseRecyclerAdapter.ItemClickListener<Routine>() {
            @Override
            public void onItemClick(Routine item) {
                Intent intent;
                Routine routine = item;

                if (routine.mTriggers == null || routine.mTriggers.isEmpty()) {
                    intent = new Intent(context, OnDemandRoutineActivity.class);

                } else if (routine.mTriggers.get(0).mType.equals("SC")) {
                    //time based routine
                    intent = new Intent(context, TimeRoutineActivity.class);

                } else if (routine.mTriggers.get(0).mType.equals("SA")) {
                    //event routine
                    intent = new Intent(context, EventRoutineActivity.class);

                } else {
                    intent = null;
                }

                if (intent != null) {
                    intent.putExtra("routine_id", routine.mId);
                    startActivity(intent);
                }
            }

            @Override
            public boolean isLongClickEnabled() {
                // Long presses are turned off, which is why onItemLongClick is left empty.
                return false;
            }

            @Override
            public void onItemLongClick(Routine item) {

            }
        };
    }

}
