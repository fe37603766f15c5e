/*
 * Drives an on/off gadget property with a SwitchCompat and a header text that names the current
 * state. onCreate reads the on/off header string ids, onCreateView binds the views and calls
 * loadProperty, and onPropertyReady sets the switch from the property before attaching the
 * listener. Each toggle reports "on" or "off" to controlInterface and sends "true" or "false"
 * through settings. The per-request callback disables the switch while the request runs. On a 429
 * code, a failure or a missing connection it flips the switch back without sending again.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;

public class SwitchFragment extends GadgetControlFragment {

    @BindView(R.id.gadget_control_switch)
    SwitchCompat mSwitch;
    @BindView(R.id.gadget_control_switch_header)
    TextView mHeader;

    /**
     * String resource ids for the header in the on and off states; each is 0 when its argument is
     * missing.
     */
    private int onTextId, offTextId;

    /**
     * The ActionCallback travels as a Parcelable in the arguments under "interface"; the other
     * keys hold the name, ids and online flag.
     */
    public static android.support.v4.app.Fragment newInstance(final String gadgetName, int gadgetId, int propertyId, final int onTextResId, final int offTextResId, boolean isOnline,
                                           ActionCallback controlInterface) {
        final SwitchFragment gadgetControlSwitchFragment = new SwitchFragment();
        final Bundle args = new Bundle();
        args.putString("gadget_name", gadgetName);
        args.putInt("gadget_id", gadgetId);
        args.putInt("property_id", propertyId);
        args.putBoolean("is_online", isOnline);
        args.putInt("header_on_string_id", onTextResId);
        args.putInt("header_off_string_id", offTextResId);
        args.putParcelable("interface", controlInterface);
        gadgetControlSwitchFragment.setArguments(args);
        return gadgetControlSwitchFragment;
    }

    /**
     * Each call returns a new listener; restoreSwitch calls it again to reattach a listener after
     * detaching one.
     */
    private CompoundButton.OnCheckedChangeListener onPropertyLoaded() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The action is reported before the request is made, so controlInterface hears of
                // the toggle even if the update later fails.
                controlInterface.onAction(isChecked ? "on" : "off");
                // Boolean.valueOf(isChecked).toString() yields "true" or "false"; the property's
                // own id is used as the property id here.
                settings.setGadgetValue(gadgetId, gadgetProperty.getCapabilityId(), gadgetProperty.getId(), Boolean.valueOf(isChecked).toString(),
                        new ResultCallback<GadgetProperty>() {
                            // Reverts the switch without triggering the listener again
                            private void restoreSwitch() {
                                // Removing the listener first keeps setChecked below from firing
                                // onCheckedChanged, which would report and send the reverted value
                                // as a new update.
                                mSwitch.setOnCheckedChangeListener(null);
                                // The stored property goes back to the pre-toggle state. Example:
                                // turning on fails, so the property becomes false, the switch
                                // unchecks and the header shows offTextId.
                                gadgetProperty.setValue(!isChecked);
                                mSwitch.setChecked(!isChecked);
                                mSwitch.setEnabled(true);
                                mHeader.setText(isChecked ? offTextId : onTextId);
                                // Reattaching a listener restores normal toggling after the silent
                                // revert.
                                mSwitch.setOnCheckedChangeListener(onPropertyLoaded());
                            }

                            @Override
                            protected void onStart() {
                                // The isAdded guards matter because getString and the views cannot
                                // be used once the fragment is detached.
                                if (SwitchFragment.this.isAdded()) {
                                    // Disabling blocks a second toggle while the request runs, and
                                    // the header already shows the requested state.
                                    mSwitch.setEnabled(false);
                                    mHeader.setText(isChecked ? onTextId : offTextId);
                                }
                            }

                            @Override
                            protected void onErrorCode(int errorCode) {
                                if (SwitchFragment.this.isAdded()) {
                                    // 429 is the HTTP Too Many Requests status; only this code
                                    // reverts the switch here, and other codes go to
                                    // notifyFailure.
                                    if (errorCode == 429) {
                                        Toast.makeText(context, SwitchFragment.this.getString(R.string.error_something_went_wrong_too_many_attempts), Toast.LENGTH_LONG).show();
                                        restoreSwitch();
                                    } else {
                                        notifyFailure();
                                    }
                                }
                            }

                            @Override
                            protected void onSuccess(GadgetProperty property) {
                                if (SwitchFragment.this.isAdded()) {
                                    Toast.makeText(context, SwitchFragment.this.getString(R.string.gadget_control_setting_updated, gadgetName), Toast.LENGTH_LONG).show();
                                    // Success re-enables the switch and leaves it in the requested
                                    // position.
                                    mSwitch.setEnabled(true);
                                }
                            }

                            @Override
                            protected void onFailure(String reason) {
                                if (SwitchFragment.this.isAdded()) {
                                    showError(gadgetName);
                                    restoreSwitch();
                                }
                            }

                            @Override
                            protected void handleFailure() {
                                if (SwitchFragment.this.isAdded()) {
                                    // A missing connection shows the dialog and reverts, just as
                                    // onFailure does.
                                    showNoConnectionDialog(context);
                                    restoreSwitch();
                                }
                            }
                        });
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_control_switch, container, false);
        // Views are bound before loadProperty so that onPropertyReady can use mSwitch and mHeader.
        unbinder = ButterKnife.bind(this, view);
        loadProperty();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // These are read in onCreate, before onCreateView, so the ids are set before any header
        // text is chosen.
        onTextId = args.getInt("header_on_string_id", 0);
        offTextId = args.getInt("header_off_string_id", 0);
    }

    @Override
    protected void onPropertyReady() {
        mSwitch.setShowText(true);
        // equalsIgnoreCase makes "TRUE" or "True" count as checked; any other value leaves the
        // switch off.
        mSwitch.setChecked(gadgetProperty.getValue().equalsIgnoreCase(Boolean.TRUE.toString()));
        // Attaching the listener after setChecked keeps the initial state from being reported and
        // sent as a user change.
        mSwitch.setOnCheckedChangeListener(onPropertyLoaded());
        // Boolean.valueOf is also case-insensitive, so the header and the switch agree.
        mHeader.setText(Boolean.valueOf(gadgetProperty.getValue()) ? onTextId : offTextId);
        // An offline gadget shows its state, but the switch cannot be toggled.
        mSwitch.setEnabled(isOnline);
    }
}
