/*
 * Shows a motion sensor's readings and lets the user arm or disarm alerts for it. onCreateView
 * binds the views and starts the fetch. bindGadget then adds header and sensitivity child
 * fragments, fills the status rows and loads the alert subscriptions. When those arrive, the
 * switch is enabled and set from any existing "state equals true" trigger, and only then gets its
 * listener, so the initial setChecked sends nothing to the server. Each toggle disables the
 * switch, edits the shared subscription list and calls settings; the cached toggle callback
 * re-enables the switch, and on failure flips it back.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.AlertSubscriptions;
import com.cybemex.smarthome.model.devices.AlertTrigger;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.MotionSensor.MotionSensor;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;
import com.cybemex.smarthome.ui.gadgets.controlfragments.SeekBarFragment;

import java.util.ArrayList;

public class MotionSensorFragment extends BaseGadgetFragment {

    @BindView(R.id.motion_control_status)
    View mStatusLayout;

    @BindView(R.id.motion_control_temperature)
    View mTemperatureLayout;

    @BindView(R.id.motion_control_light_level)
    View mLightLevelLayout;

    @BindView(R.id.motion_control_battery_level)
    View mBatteryValueLayout;

    @BindView(R.id.motion_control_seismic)
    View mSeismicLayout;

    @BindView(R.id.motion_control_sub_header)
    TextView mSubscriptionHeader;

    @BindView(R.id.motion_control_sub_switch)
    SwitchCompat mSubscriptionSwitch;

    private MotionSensor motionSensor;

    /**
     * Kept so the failure path can detach this same listener and attach it again.
     */
    private CompoundButton.OnCheckedChangeListener subscriptionListener;

    /**
     * One instance serves every toggle, so its toast field persists between toggles.
     */
    private ResultCallback<Void> toggleCallback;

    /**
     * Built once from the first subs passed; later calls return the same listener, which keeps
     * changing that list. On each toggle, any trigger for this device and its "state" capability
     * is removed. Checking then adds the new trigger and sends the whole list, while unchecking
     * sends a one-item list holding only that trigger to remove.
     */
    private CompoundButton.OnCheckedChangeListener createSubscriptionListener(final AlertSubscriptions subs) {
        if (subscriptionListener == null) {
            subscriptionListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Keeps the switch disabled until the toggle callback answers, which stops a
                    // second toggle while a request is in flight.
                    compoundButton.setEnabled(false);
                    final AlertTrigger newTrigger = new AlertTrigger(gadgetId, gadget.getProperty("state").getCapabilityId(), AlertTrigger.RelationalOperator.Equal, "true");
                    // Iterates over a copy because subs.remove inside the loop would otherwise
                    // change the list being walked; only the first match is removed.
                    for (AlertTrigger trigger : new ArrayList<AlertTrigger>(subs.getAll())) {
                        if (trigger.getCapabilityId() == newTrigger.getCapabilityId() && trigger.getDeviceId() == newTrigger.getDeviceId()) {
                            subs.remove(trigger);
                            break;
                        }
                    }
                    if (isChecked) {
                        subs.add(newTrigger);
                        settings.addAlertSubscriptions(subs, createToggleCallback());
                    } else {
                        AlertSubscriptions unsub = new AlertSubscriptions();
                        unsub.add(newTrigger);
                        settings.removeAlertSubscriptions(unsub, createToggleCallback());
                    }
                }
            };
        }
        return subscriptionListener;
    }

    private void addHeader(FragmentTransaction ft) {
        ft.add(R.id.motion_control_header, FragmentHeader.newInstance(gadget.getId(), gadget.getName(), motionSensor.getIconResource(), motionSensor.getIconColor(), null));
    }

    /**
     * Adds the sensitivity slider only when the property has a non-empty value; otherwise its
     * container stays empty.
     */
    private void addSensitivity(FragmentTransaction ft) {
        GadgetProperty property = motionSensor.getSensitivity();

        if (property != null && !TextUtils.isEmpty(property.getValue())) {
            SeekBarFragment seekBarFragment = SeekBarFragment.newInstance(gadget.getId(), property.getId(), R.string.control_motion_sensitivity);
            ft.add(R.id.motion_control_sensitivity, seekBarFragment);
        }
    }


    /**
     * Stores the id under "gadget_id", the key that onCreate reads.
     */
    public static MotionSensorFragment newInstance(int deviceId) {

        MotionSensorFragment fragment = new MotionSensorFragment();
        Bundle args = new Bundle();
        args.putInt("gadget_id", deviceId);

        fragment.setArguments(args);

        return fragment;

    }

    private ResultCallback<Void> createToggleCallback() {
        if (toggleCallback == null) {
            toggleCallback = new ResultCallback<Void>() {

                // Created on the first success and reused, so after quick repeated toggles it is
                // shown again only when it is not already on screen.
                Toast toast;
                @Override
                protected void onFailure(String errMsg) {
                    if (isAdded()) {
                        // Revert the switch without triggering the listener again
                        mSubscriptionSwitch.setOnCheckedChangeListener(null);
                        mSubscriptionSwitch.setChecked(!mSubscriptionSwitch.isChecked());
                        mSubscriptionSwitch.setOnCheckedChangeListener(subscriptionListener);
                        mSubscriptionSwitch.setEnabled(true);
                    }
                }

                @Override
                protected void onSuccess(Void data) {
                    if (isAdded()) {
                        // The header follows the switch's current position, because the user moved
                        // the switch before the request was sent.
                        mSubscriptionHeader.setText(mSubscriptionSwitch.isChecked() ? R.string.control_motion_sensor_armed : R.string.control_motion_sensor_disarmed);
                        mSubscriptionSwitch.setEnabled(true);
                        if (toast == null) {
                            toast = Toast.makeText(getActivity(), getString(R.string.gadget_control_setting_updated, gadget.getName()), Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (!toast.getView().isShown()) {
                            toast.show();
                        }
                    }
                }

                @Override
                protected void handleFailure() {
                    if (isAdded()) {
                        showNoConnectionDialog(context);
                        onFailure("");
                    }
                }
            };
        }
        return toggleCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_control_motion, container, false);
        unbinder = ButterKnife.bind(this, view);
        fetchGadget();
        // setBatteryStatus later only hides this row or sets its text, so the row stays hidden.
        mBatteryValueLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void bindGadget() {
        motionSensor = MotionSensor.buildMotionSensorGadget(gadget);

        // Header and sensitivity go into one transaction, committed before the status rows are
        // filled.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        addHeader(ft);
        addSensitivity(ft);
        ft.commit();
        setOptionalBooleanStatus(mStatusLayout, motionSensor.getMotionStatus(), R.string.device_control_motion_detected_label, R.string.yes, R.string.no);
        setTemperatureStatus(mTemperatureLayout, motionSensor.getTemperature(), R.string.gadget_control_temperature, motionSensor.getTemperatureUnit());
        setLuminanceStatus(mLightLevelLayout, motionSensor.getLuminance(), R.string.gadget_control_light_level);
        setBatteryStatus(mBatteryValueLayout, motionSensor.getBatteryLevel());
        setPropertyStatus(mSeismicLayout, R.string.gadget_control_seismic_level, motionSensor.getSeismicLevel());
        settings.loadAlertSubscriptions(new ResultCallback<AlertSubscriptions>() {
            @Override
            protected void onSuccess(AlertSubscriptions data) {
                if (isAdded()) {
                    mSubscriptionSwitch.setEnabled(true);
                    // Looks up a trigger by this device id and the capability id of its "state"
                    // property.
                    AlertTrigger trigger = data.get(gadgetId, gadget.getProperty("state").getCapabilityId());
                    // The switch is checked only for an Equal trigger with value "true"; any other
                    // trigger, or none, leaves the switch as laid out and the header unchanged.
                    if (trigger != null && trigger.getTriggerPattern() == AlertTrigger.RelationalOperator.Equal) {
                        if (trigger.getTriggerValue().equals("true")) {
                            mSubscriptionSwitch.setChecked(true);
                            // Skips the toggle animation so the restored state appears at once.
                            mSubscriptionSwitch.jumpDrawablesToCurrentState();
                            mSubscriptionHeader.setText(R.string.control_motion_sensor_armed);
                        }
                    }
                    // Attached after the initial setChecked so that change does not reach the
                    // server.
                    mSubscriptionSwitch.setOnCheckedChangeListener(createSubscriptionListener(data));
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                // Enables the switch even when subscriptions could not be loaded; no listener is
                // attached on this path.
                mSubscriptionSwitch.setEnabled(true);
            }
        });
    }

}
