/*
 * Shows a light bulb's on/off state on a switch and sends the user's toggles to the gadget.
 * bindGadget wraps the fetched gadget in a LightBulb once and registers a monitor that refetches
 * on the UI thread whenever the bulb reports a change. loadGadgetIfReady redraws the header and
 * switch with the switch listener detached, so only user toggles reach createGadgetCallback, which
 * reports "on" or "off" and writes the bulb's changed property. The request callback disables the
 * switch while the request runs, then redraws or refetches depending on the outcome. onDestroy
 * unregisters the monitor.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;
import com.cybemex.smarthome.ui.gadgets.BaseGadgetFragment;

import java.util.List;

public class LightBulbStatusFragment extends BaseGadgetFragment {
    @BindView(R.id.gadget_control_switch)
    SwitchCompat mSwitch;
    @BindView(R.id.gadget_control_switch_header)
    TextView mHeader;

    /**
     * Read from the "interface" argument in onCreate and may be null, in which case toggles are
     * sent without being reported.
     */
    private ActionCallback gadgetInterface;
    /**
     * Built from the gadget on the first bindGadget and kept after that; null before it.
     */
    private LightBulb bulb;

    // Reloads the property on the UI thread whenever the bulb reports a change
    private final CommonGadget.MonitorChanges monitor = new CommonGadget.MonitorChanges() {
        @Override
        public void onChange() {
            // While the fragment is not attached, getActivity gives null and the change is
            // dropped. runOnUiThread keeps fetchGadget on the main thread whichever thread calls
            // onChange.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchGadget();
                    }
                });
            }
        }
    };

    public static Fragment newInstance(int args, ActionCallback action) {
        LightBulbStatusFragment fragment = new LightBulbStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gadget_id", args);
        bundle.putParcelable("interface", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    private CompoundButton.OnCheckedChangeListener createGadgetCallback() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (gadgetInterface != null) {
                    gadgetInterface.onAction(isChecked ? "on" : "off");
                }
                // setOnOff hands back the properties to write. Only a list of exactly one property
                // is sent, so null or any other size sends nothing.
                List<GadgetProperty> props = bulb.setOnOff(isChecked);
                if (props != null && props.size() == 1) {
                    GadgetProperty prop = props.get(0);
                    settings.setGadgetValue(gadgetId,
                            prop.getCapabilityId(),
                            prop.getId(),
                            prop.getValue(),
                            finishActivity());
                }
            }
        };
    }

    private ResultCallback<GadgetProperty> finishActivity() {
        return new ResultCallback<GadgetProperty>() {

            // The redraw runs first because loadGadgetIfReady sets the switch's enabled state
            // itself; disabling afterwards keeps the switch locked while the request is in flight.
            @Override
            protected void onStart() {
                loadGadgetIfReady();
                mSwitch.setEnabled(false);
            }

            @Override
            protected void onErrorCode(int errorCode) {
                if (LightBulbStatusFragment.this.isActive()) {
                    // On 429, Too Many Requests, the user is told and the gadget is refetched;
                    // other codes go to notifyFailure.
                    if (errorCode == 429) {
                        Toast.makeText(
                                LightBulbStatusFragment.this.context,
                                LightBulbStatusFragment.this.getString(R.string.error_something_went_wrong_too_many_attempts),
                                Toast.LENGTH_LONG).show();
                        reload();
                    } else {
                        notifyFailure();
                    }
                }
            }

            @Override
            protected void onSuccess(GadgetProperty gadget) {
                if (LightBulbStatusFragment.this.isActive()) {
                    Toast.makeText(
                            LightBulbStatusFragment.this.context,
                            LightBulbStatusFragment.this.getString(R.string.gadget_control_setting_updated, LightBulbStatusFragment.this.gadget.getName()),
                            Toast.LENGTH_LONG).show();
                    loadGadgetIfReady();
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                if (LightBulbStatusFragment.this.isActive()) {
                    new AlertDialog.Builder(getContext())
                            .setCancelable(true)
                            .setTitle(R.string.error_something_went_wrong)
                            .setMessage(getContext().getString(R.string.gadget_error_updating_device, LightBulbStatusFragment.this.gadget.getName()))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    reload();
                }
            }

            void reload() {
                fetchGadget();
            }

            @Override
            protected void handleFailure() {
                // A lost connection shows the no-connection dialog and then refetches the gadget.
                if (LightBulbStatusFragment.this.isActive()) {
                    showNoConnectionDialog(LightBulbStatusFragment.this.context);
                    fetchGadget();
                }
            }
        };
    }

    private void loadGadgetIfReady() {
        // The listener is detached first so that setChecked below does not fire onCheckedChanged
        // and send the state back as a new command; a fresh listener is attached at the end.
        mSwitch.setOnCheckedChangeListener(null);

        boolean usable = bulb.isUsable();
        Boolean on = bulb.getOnOff();

        mSwitch.setVisibility(usable ? View.VISIBLE : View.GONE);

        // An unusable bulb hides the switch and shows the offline header. A usable bulb with a
        // null on/off value keeps its previous header and checked state.
        if (!usable) {
            mHeader.setText(R.string.gadget_light_offline);
            mSwitch.setEnabled(false);
        } else if (on != null) {
            mHeader.setText(on ? R.string.gadget_light_on : R.string.gadget_light_off);
            mSwitch.setEnabled(true);
            mSwitch.setChecked(on);
        }
        // This final call decides the enabled state, overriding the branches above. For example, a
        // usable bulb that is on, with syncStarted false, shows "on" and is checked, but the
        // switch stays disabled.
        mSwitch.setEnabled(syncStarted && usable);

        mSwitch.setOnCheckedChangeListener(createGadgetCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_control_switch, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Called after binding because the redraw uses mSwitch and mHeader.
        fetchGadget();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gadgetInterface = getArguments().getParcelable("interface");
    }

    @Override
    protected void bindGadget() {
        // Building the bulb only once keeps the monitor registered a single time; later calls
        // reuse it and only redraw.
        if (bulb == null) {
            bulb = LightBulb.buildLightBulbGadget(gadget);
            bulb.setOnChangeListener(monitor);
        }
        mSwitch.setShowText(true);
        loadGadgetIfReady();
    }

    @Override
    public void onDestroy() {
        // Unregisters so that bulb changes no longer reach this fragment after it is destroyed.
        if (bulb != null) {
            bulb.removeOnChangeListener(monitor);
        }
        super.onDestroy();
    }
}
