/*
 * Shows whether a gadget is at home or away and lets the user switch it. Tapping the root view
 * opens a two-button picker that highlights the current state and tells the parent fragment,
 * through OnToggleListener, that the picker is open. Choosing a button closes the picker, reports
 * the action string to controlInterface and sends the new state through settings: a thermostat
 * gadget as a thermostat value set, any other gadget as one uppercase property value. The callback
 * from createControlCallback then toasts and redraws on the result. While the "Nest" user
 * preference is true, each change also loads the NEST gadgets and shows a reminder dialog listing
 * them.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.NestGadgets;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;

import java.util.List;

/**
 * This fragment shows the current home/away status of a gadget, and allows the user to change it
 */
public class HomeAwayStatusFragment extends GadgetControlFragment implements View.OnClickListener{
    /**
     * Kept so updateStatus can turn tapping on the whole view on or off.
     */
    private View rootView;
    /**
     * The parent fragment, set in onCreate. It is told true when the picker opens and false when a
     * choice closes it.
     */
    private OnToggleListener selectionListener;
    /**
     * Null until onPropertyReady looks it up by gadgetId, which is why onClick returns early while
     * it is null.
     */
    private Gadget gadget;
    @BindView(R.id.layout_home_away_label)TextView mLabelTextView;
    @BindView(R.id.layout_home_away_switch)TextView mStatusTextView;
    @BindView(R.id.layout_home_away_button_layout)LinearLayout mButtonLayout;
    @BindView(R.id.layout_control_home_tv)TextView mHomeTextView;
    @BindView(R.id.layout_control_away_tv)TextView mAwayTextView;

    /**
     * Creates an instance of this fragment
     * @param args gadget id
     * @param propertyId gadget property id
     * @param action callback that is told about the chosen action
     */
    public static HomeAwayStatusFragment newInstance(int args, int propertyId, ActionCallback action) {
        // The callback is stored as a Parcelable, so any ActionCallback passed here must be
        // storable in the arguments bundle.
        HomeAwayStatusFragment fragment = new HomeAwayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gadget_id", args);
        bundle.putInt("property_id", propertyId);
        bundle.putParcelable("interface", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Updates status of the gadget
     */
    private void updateStatus() {
        // The status text comes from isHomeState. Only a connection status of exactly true enables
        // the view. A null status counts as disconnected, so the label and status grey out and the
        // root stops accepting taps, which also keeps the picker from opening.
        mStatusTextView.setText(isHomeState() ? R.string.gadget_s_home : R.string.gadget_s_away);
        Boolean doc = NestGadgets.getConnectionStatus(gadget);
        boolean enabled = doc != null && doc;
        mLabelTextView.setEnabled(enabled);
        mStatusTextView.setEnabled(enabled);
        rootView.setClickable(enabled);
    }

    /**
     * Returns whether home is in "home" state or "away" state
     * @return return true if home is in "home" state
     */
    private boolean isHomeState() {
        // A missing state reads as away in both branches: == against null and HOME.equals(null)
        // both give false, so the status text falls to the away string.
        return gadget.isKindOfThermostat()
                ? CommonGadget.HomeAway.HOME == Thermostat.buildThermostatGadget(gadget).getHomeAwayState()
                : CommonGadget.HomeAway.HOME.equals(NestGadgets.getHomeAwayState(gadgetProperty));
    }

    /**
     * Creates an instance of callback to update gadget status
     * @return return an api callback
     */
    private ResultCallback<GadgetProperty> createControlCallback() {
        // A fresh callback is built for every request. Each handler first checks isActive, so a
        // reply that arrives once that check fails draws and toasts nothing.
        return new ResultCallback<GadgetProperty>() {
            @Override
            protected void onErrorCode(int errorCode) {
                if (HomeAwayStatusFragment.this.isActive()) {
                    // 429 is the HTTP Too Many Requests code: the user gets a rate-limit toast and
                    // the status is redrawn from the current gadget data. Any other code goes to
                    // notifyFailure.
                    if (errorCode == 429) {
                        Toast.makeText(
                                HomeAwayStatusFragment.this.context,
                                HomeAwayStatusFragment.this.getString(R.string.error_something_went_wrong_too_many_attempts),
                                Toast.LENGTH_LONG).show();
                        updateStatus();
                    } else {
                        notifyFailure();
                    }
                }
            }

            @Override
            protected void onSuccess(GadgetProperty gadget) {
                // The parameter named gadget hides the field, so the toast reaches the fragment's
                // gadget explicitly to get its name.
                if (HomeAwayStatusFragment.this.isActive()) {
                    Toast.makeText(
                            HomeAwayStatusFragment.this.context,
                            HomeAwayStatusFragment.this.getString(R.string.gadget_control_setting_updated, HomeAwayStatusFragment.this.gadget.getName()),
                            Toast.LENGTH_LONG).show();
                    updateStatus();
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                if (HomeAwayStatusFragment.this.isActive()) {
                    // A failure with a message shows both the error dialog for the gadget and the
                    // message itself, then redraws from the current gadget data.
                    HomeAwayStatusFragment.this.showError(HomeAwayStatusFragment.this.gadget.getName());
                    Toast.makeText(HomeAwayStatusFragment.this.context, errorMessage, Toast.LENGTH_LONG).show();
                    updateStatus();
                }
            }

            @Override
            protected void handleFailure() {
                // A lost connection only shows the no-connection dialog; unlike the other
                // outcomes, it does not call updateStatus.
                if (HomeAwayStatusFragment.this.isActive()) {
                    showNoConnectionDialog(HomeAwayStatusFragment.this.context);
                }
            }
        };
    }

    /**
     * Keeps the given fragment as the listener for toggle state changes
     * @param activity the fragment, which must implement OnToggleListener
     */
    private void attachListener(Fragment activity) {
        // Runs from onCreate, so a parent fragment that does not implement OnToggleListener fails
        // with a ClassCastException before any view is built. A null parent passes the cast and
        // leaves selectionListener null.
        try {
            selectionListener = (OnToggleListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlayerSelectionSetListener");
        }
    }

    /**
     * Creates a callback that displays the loaded nest gadgets on a reminder dialog
     * @return return an api callback
     */
    private ResultCallback<List<Gadget>> onPropertyLoaded() {
        // Failures are ignored and an empty result shows nothing, so the reminder appears only
        // when at least one NEST gadget comes back.
        return new ResultCallback<List<Gadget>>() {
            @Override
            protected void onFailure(String errorMessage) {
                // ignore
            }

            @Override
            protected void onSuccess(List<Gadget> result) {
                if (HomeAwayStatusFragment.this.isActive() && result.size() > 0) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setView(R.layout.dialog_nest_reminder)
                            .setPositiveButton(R.string.ok, null)
                            .setNegativeButton(R.string.control_nest_dont_remind, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Storing false under "Nest" stops setHomeStatus from loading
                                    // this list again.
                                    Preferences.getInstance().setUserBoolean("Nest", false);
                                }
                            })
                            .create();
                    // The dialog is shown before the lookup because an AlertDialog builds its
                    // content view on show; searching earlier would not find the root layout.
                    dialog.show();

                    LinearLayout root = ButterKnife.findById(dialog, R.id.dialog_nest_reminder_root);
                    // One row is added per gadget: for two NEST gadgets, two rows carrying their
                    // names go under the dialog root. Inflating against root with attachToRoot
                    // false gives each row the root's layout parameters, and addView then attaches
                    // it.
                    for (Gadget gadget : result) {
                        LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity())
                                .inflate(R.layout.layout_nest_device, root, false);
                        TextView name = ButterKnife.findById(item, R.id.dialog_nest_reminder_name);
                        name.setText(gadget.getName());
                        root.addView(item);
                    }
                }
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife fills the annotated view fields before loadProperty starts loading. The
        // returned unbinder is kept in the inherited field.
        rootView =  inflater.inflate(R.layout.layout_home_away, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        rootView.setOnClickListener(this);
        loadProperty();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching here, before any view exists, makes a wrong parent fail at creation.
        attachListener(getParentFragment());
    }

    @Override
    protected void onPropertyReady() {
        // Refreshes the gadget from settings by id each time the property is ready, then redraws
        // the status.
        gadget = settings.getGadget(gadgetId);
        updateStatus();
    }

    @Override
    public void onClick(View v) {
        if (gadget == null) {
            return;
        }
        // Tells the parent the picker is open and shows the button row.
        selectionListener.onStateChanged(true);
        mButtonLayout.setVisibility(View.VISIBLE);
        // The current state's button gets the selected shape with black text, and the other gets
        // the unselected shape with grey text. For example, for a gadget that is away, Away is
        // drawn black on the selected shape.
        if (isHomeState()) {
            mHomeTextView.setBackgroundResource(R.drawable.shape_selected_home_button);
            mHomeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            mAwayTextView.setBackgroundResource(R.drawable.shape_unselected_home_button);
            mAwayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
        } else {
            mHomeTextView.setBackgroundResource(R.drawable.shape_unselected_home_button);
            mHomeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            mAwayTextView.setBackgroundResource(R.drawable.shape_selected_home_button);
            mAwayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
    }

    @OnClick({R.id.layout_control_home_tv, R.id.layout_control_away_tv})
    public void setHomeStatus(View v) {
        // Closes the picker and tells the parent before the request is sent, so the row hides
        // whatever the outcome.
        selectionListener.onStateChanged(false);
        mButtonLayout.setVisibility(View.GONE);
        // Only the home button gives true. The away button, the only other id bound to this
        // method, gives false and the action "away".
        boolean state = v.getId() == R.id.layout_control_home_tv;
        String action = state ? "home" : "away";
        // The chosen action is reported to controlInterface before the request is sent, not after
        // it succeeds.
        controlInterface.onAction(action);
        if (gadget.isKindOfThermostat()) {
            Thermostat thermostat = Thermostat.buildThermostatGadget(gadget);
            // For thermostats, the thermostat object turns the chosen HomeAway value into the set
            // of values that setGadgetValues sends.
            settings.setGadgetValues(gadgetId,
                    thermostat.setHomeAwayState(state ? CommonGadget.HomeAway.HOME : CommonGadget.HomeAway.AWAY),
                    createControlCallback(),
                    true);
        } else {
            // Other gadgets get a single write to the property named by its capability id and
            // property id, with the value uppercased: "home" becomes "HOME".
            settings.setGadgetValue(gadgetId,
                    gadgetProperty.getCapabilityId(),
                    gadgetProperty.getId(),
                    state ? action.toUpperCase() : action.toUpperCase(),
                    createControlCallback());
        }

        // The preference defaults to true, so the reminder follows every change until the user
        // taps the don't-remind button.
        if (Preferences.getInstance().getUserBoolean("Nest", true)) {
            settings.loadGadgets("NEST", onPropertyLoaded());
        }
    }
}
