/*
 * Shows a thermostat control screen: a temperature monitor with up/down buttons and an HVAC mode
 * spinner, with user edits sent back to the device. bindGadget builds a Thermostat from the
 * gadget, fills the spinner with the vendor's mode list and wires the listeners, and
 * createGadgetCallback then copies the thermostat's state onto the views. Each user action (mode
 * pick, setpoint drag, home/away change) becomes a GadgetPropertyList in pendingChanges, and
 * sendPendingChanges submits it. The shared updating flag locks every control through
 * finishActivity until updateCallback reports back. The host activity must implement
 * StatusListener, and the arguments must carry the "interface" callback.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import timber.log.Timber;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.GadgetPropertyList;
import com.cybemex.smarthome.model.devices.Thermostat.HoneywellThermostat;
import com.cybemex.smarthome.model.devices.Thermostat.NestThermostat;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.TemperatureMonitor;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;
import com.cybemex.smarthome.ui.gadgets.BaseGadgetFragment;

public class ThermostatHvacFragment extends BaseGadgetFragment
{
    @BindView(R.id.temperature_monitor)
    TemperatureMonitor mTemperatureMonitor;

    @BindView(R.id.temperature_monitor_root)
    ViewGroup mRoot;

    @BindView(R.id.btnUp)
    Button mButtonUp;

    @BindView(R.id.btnDown)
    Button mButtonDown;

    /**
     * The properties produced by the most recent user action; each action replaces it, and only
     * sendPendingChanges reads it.
     */
    private GadgetPropertyList pendingChanges;

    @BindView(R.id.spinnerHVAC)
    AppCompatSpinner spinnerHVAC;

    /**
     * Registered on the thermostat in bindGadget and removed in onDestroy; each change
     * notification re-runs fetchGadget on the UI thread.
     */
    private final CommonGadget.MonitorChanges monitorListener = new CommonGadget.MonitorChanges()
    {
        @Override
        public void onChange()
        {
            final Activity activity = getActivity();
            // getActivity() is null once the fragment is detached, so the notification is dropped
            // rather than dereferencing null.
            if (activity != null)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fetchGadget();
                    }
                });
            }
        }
    };

    private final View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only the two chevron buttons register this listener, so any view other than
            // mButtonUp means "down".
            if(v.equals(mButtonUp))
                mTemperatureMonitor.increaseSetpoint();
            else
                mTemperatureMonitor.decreaseSetpoint();
        }
    };

    private Thermostat thermostat;

    private Thermostat.Mode hvacMode;
    private Thermostat.HVAC_STATE hvacState;

    /**
     * False until the first onItemSelected after bindGadget; that first callback comes from the
     * spinner being set up and sends nothing.
     */
    private boolean spinnerPrimed = false;
    /**
     * True while a change is in flight or the device is offline or rejected an update;
     * finishActivity reads it to disable and dim all controls.
     */
    private boolean updating = false;

    private StatusListener touchCallback;
    private ActionCallback controlInterface;

    /**
     * Passed to settings.setGadgetValues for every submission. Each branch checks isActive so that
     * a result arriving after the fragment has gone does not touch its views.
     */
    private final ResultCallback<GadgetProperty> updateCallback = new ResultCallback<GadgetProperty>()
    {
        private AlertDialog errorDialog;

        @Override
        protected void onErrorCode(int errorCode)
        {
            if (!isActive())
                return;

            // 429 is the HTTP "Too Many Requests" status: the controls are unlocked and
            // fetchGadget runs again, so the user can retry after being told to slow down.
            if (errorCode == 429)
            {
                Toast.makeText(context, getString(R.string.error_something_went_wrong_too_many_attempts), Toast.LENGTH_LONG).show();
                setUpdating(false);
                fetchGadget();
            }
            else
            {
                // Any other error code keeps the controls locked, so no further change can be sent
                // from this screen.
                setUpdating(true);
                finishActivity(); // Disables the view
            }
        }

        @Override
        protected void onSuccess(GadgetProperty result)
        {
            if (!isActive())
                return;

            Toast.makeText(context, getString(R.string.gadget_control_setting_updated, gadget.getName()), Toast.LENGTH_LONG).show();
            // A successful update unlocks the controls so the user can make the next change.
            setUpdating(false);
            finishActivity();
        }

        @Override
        protected void onFailure(String msg)
        {
            // showUpdateError performs the isActive check itself before touching any views.
            showUpdateError();
        }

        @Override
        protected void handleFailure()
        {
            if (!isActive())
                return;

            // A connection failure unlocks the controls, shows the no-connection dialog and runs
            // fetchGadget again.
            setUpdating(false);
            showNoConnectionDialog(context);
            fetchGadget();
        }

        private void showUpdateError()
        {
            if (!isActive())
                return;

            setUpdating(false);

            // The dialog is built once per callback and reused afterwards. It is shown again only
            // if it is hidden, so repeated failures never stack several dialogs.
            if (errorDialog == null)
            {
                errorDialog = new AlertDialog.Builder(getContext())
                        .setCancelable(true)
                        .setTitle(R.string.error_something_went_wrong)
                        .setMessage(getContext().getString(R.string.gadget_error_updating_device, gadget.getName()))
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
            else if (!errorDialog.isShowing())
                errorDialog.show();

            fetchGadget();
        }
    };

    /**
     * The ActionCallback is stored as a Parcelable under "interface", which onCreate reads back
     * into controlInterface.
     */
    public static ThermostatHvacFragment newInstance(int gadgetId, ActionCallback callback)
    {
        ThermostatHvacFragment fragment = new ThermostatHvacFragment();
        Bundle args = new Bundle();
        args.putInt("gadget_id", gadgetId);
        args.putParcelable("interface", callback);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_hvac_selector, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // getActivity() is dereferenced here, so the views must be created while the fragment is
        // attached.
        mButtonDown.setBackgroundDrawable(VectorDrawableCompat.create(getResources(), R.drawable.chevron_down, getActivity().getTheme()));
        mButtonUp.setBackgroundDrawable(VectorDrawableCompat.create(getResources(), R.drawable.chevron_up, getActivity().getTheme()));

        fetchGadget();
        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // temperatureListener reports drag start and end through touchCallback, so a host that
        // does not implement StatusListener is rejected at attach time.
        if (!(context instanceof StatusListener))
            throw new IllegalStateException("Activity needs to implement TouchEventCallback!");

        touchCallback = (StatusListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // controlInterface is used unchecked in sendPendingChanges (onAction and getLabel), so a
        // missing "interface" argument fails at the first submission.
        controlInterface = args.getParcelable("interface");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible, the lock state and mode display are re-applied from the
        // current fields.
        if (isVisibleToUser)
            finishActivity();
    }

    private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // The first selection comes from setting up the spinner, not from the user
            if(!spinnerPrimed)
            {
                spinnerPrimed = true;
            }
            else
            {
                // A real user pick: the option's label resource is mapped to a Mode, and the
                // matching properties are built and sent at once.
                ControlOptionAdapter.ControlOption option = (ControlOptionAdapter.ControlOption)parent.getSelectedItem();

                hvacMode = Thermostat.Mode.fromResString(option.labelRes);
                pendingChanges = new GadgetPropertyList(thermostat.setHvacMode(hvacMode));
                sendPendingChanges();

                // Switching a Nest thermostat to ECO also shows the ECO alert, unless the user has
                // turned that alert off.
                if(hvacMode == Thermostat.Mode.ECO && NestThermostat.class.isInstance(thermostat))
                    loadGadgetIfReady();
            }

            // This runs for the setup selection as well, so the display mode and button visibility
            // always follow hvacMode.
            updateModeDisplay();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    private void setUpdating(boolean updating)
    {
        this.updating = updating;
    }

    private void createGadgetCallback()
    {
        // This only ever sets the flag to true. An online thermostat leaves updating as it was.
        if((thermostat != null) && (!thermostat.isOnline()))
            setUpdating(true);

        // UNKNOWN is the value that temperatureListener ignores for home/away changes.
        mTemperatureMonitor.setHomeAway(CommonGadget.HomeAway.UNKNOWN);
        hvacState = thermostat != null ? thermostat.getHvacState() : Thermostat.HVAC_STATE.STANDBY;

        hvacMode = thermostat == null ? null : thermostat.getHvacMode();
        // Bounds are set only when the thermostat, its mode and its ambient temperature are all
        // present. AUTOMATIC and ECO show separate heating and cooling setpoints, and every other
        // mode shows a single setpoint.
        if((thermostat != null) && (hvacMode != null) && (thermostat.getAmbientTemp() != null))
        {
            if ((hvacMode == Thermostat.Mode.AUTOMATIC) || (hvacMode == Thermostat.Mode.ECO))
                mTemperatureMonitor.setTemperatureDualBounds(thermostat.getAmbientTemp(), thermostat.getHeatingSetpointValueWithBounds(), thermostat.getCoolingSetpointValueWithBounds());
            else
                mTemperatureMonitor.setTemperatureBounds(thermostat.getAmbientTemp(), thermostat.getSetpointValueWithBounds());
        }

        // This selection does not come from the user. spinnerListener treats the first selection
        // after bindGadget as setup through spinnerPrimed.
        selectHvacMode(hvacMode);

        finishActivity();
    }

    /**
     * Applies the updating flag to every control: while updating, each control is disabled and
     * drawn at half alpha; otherwise it is enabled at full alpha. It then pushes hvacState and the
     * mode display to the monitor.
     */
    private void finishActivity()
    {
        mTemperatureMonitor.setEnabled(!updating);
        mTemperatureMonitor.setAlpha(updating ? 0.5f : 1.0f);

        mButtonUp.setEnabled(!updating);
        mButtonUp.setClickable(!updating);
        mButtonUp.setAlpha(updating ? 0.5f : 1.0f);

        mButtonDown.setEnabled(!updating);
        mButtonDown.setClickable(!updating);
        mButtonDown.setAlpha(updating ? 0.5f : 1.0f);

        spinnerHVAC.setEnabled(!updating);
        spinnerHVAC.setAlpha(!updating ? 1.0f : 0.5f);

        mTemperatureMonitor.setMonitorHVACState(hvacState);

        updateModeDisplay();
    }

    private void updateModeDisplay()
    {
        TemperatureMonitor.DisplayMode mode;
        // A null mode is treated as OFF. For example, ECO maps to the Eco display, while OFF or
        // any unlisted mode falls to the default Off.
        switch(hvacMode == null ? Thermostat.Mode.OFF : hvacMode)
        {
            case HEAT:      mode = TemperatureMonitor.DisplayMode.HeatOnly; break;
            case COOL:      mode = TemperatureMonitor.DisplayMode.CoolOnly; break;
            case AUTOMATIC: mode = TemperatureMonitor.DisplayMode.HeatCool; break;
            case ECO:       mode = TemperatureMonitor.DisplayMode.Eco; break;
            default:        mode = TemperatureMonitor.DisplayMode.Off; break;
        }

        mTemperatureMonitor.setMonitorDisplayMode(mode);

        /*
        btnUp and btnDown are hidden when the hvac mode is OFF or ECO
         */
        boolean isEnabled = (hvacMode != Thermostat.Mode.OFF) && (hvacMode != Thermostat.Mode.ECO);
        // A null hvacMode passes both checks above, so the buttons stay visible while the display
        // shows Off.
        mButtonUp.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        mButtonDown.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    private void selectHvacMode(Thermostat.Mode mode)
    {
        // Linear search for the first option whose label resource equals mode.getResId(). A null
        // mode or no match falls through to the error log, and the spinner keeps its current
        // selection.
        for(int i = 0; i < spinnerHVAC.getAdapter().getCount(); i++)
        {
            ControlOptionAdapter.ControlOption option = (ControlOptionAdapter.ControlOption)spinnerHVAC.getItemAtPosition(i);
            if((mode != null) && (option.labelRes == mode.getResId()))
            {
                spinnerHVAC.setSelection(i, false);
                return;
            }
        }

        Timber.e("You must be able to set Running/HVAC mode!");
    }

    private void sendPendingChanges()
    {
        // Nothing is sent when the thermostat produced no properties. The display is re-synced
        // from the thermostat instead, so the UI stops showing the value the user just tried to
        // set.
        if ((pendingChanges == null) || (pendingChanges.size() < 1))
        {
            Timber.e("ERROR, the changes list is empty! - Nothing is done!");
            Toast.makeText(getActivity(), "ERROR, the changes list is empty!\nNothing is done!\nDisplay may be inaccurate!", Toast.LENGTH_SHORT).show();
            createGadgetCallback();
            return;
        }

        // The controls are locked before the request so that no second change can start until
        // updateCallback unlocks them.
        setUpdating(true);
        finishActivity();

        // The first property that names a mode or a setpoint decides the one action reported, and
        // the loop stops there. A mode value such as "Heat" is reported as "heat", every setpoint
        // name is reported as "temp-update", and other properties (such as home/away) report
        // nothing.
        for (GadgetProperty p : pendingChanges)
        {
            if ((p.getName().equals("hvac_mode")) || (p.getName().equals("mode")))
            {
                controlInterface.onAction(p.getValue().toLowerCase());
                break;
            }
            else if (p.getName().equals("target_temperature_c") ||
                     p.getName().equals("target_temperature_f") ||
                     p.getName().equals("target_temperature_high_c") ||
                     p.getName().equals("target_temperature_high_f") ||
                     p.getName().equals("target_temperature_low_c") ||
                     p.getName().equals("target_temperature_low_f") ||
                     p.getName().equals("heatSetpointC") ||
                     p.getName().equals("coolSetpointF") ||
                     p.getName().equals("coolSetpointC") ||
                     p.getName().equals("heatSetpointF"))
            {
                controlInterface.onAction("temp-update");
                break;
            }
        }

        // The Nest flag comes from a case-insensitive match on the callback's label, not from the
        // thermostat's type.
        boolean isNest = controlInterface.getLabel().equalsIgnoreCase("Nest Thermostat");
        settings.setGadgetValues(gadgetId, pendingChanges, updateCallback, isNest);
    }

    private void loadGadgetIfReady()
    {
        // The alert shows while "popupEcoModeAlert" is true, which is the default. Ticking the box
        // stores false, and unticking it restores true.
        final SharedPreferences prefs = getActivity().getSharedPreferences("EcoModeAlert", 0);
        if (prefs.getBoolean("popupEcoModeAlert", true))
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View dialogContent = inflater.inflate(R.layout.dialog_alert_eco, mRoot, false);
            CheckBox checkBox = (CheckBox) dialogContent.findViewById(uk.co.chrisjenx.calligraphy.R.id.checkbox);
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    prefs.edit().putBoolean("popupEcoModeAlert", !isChecked).apply();
                }
            });

            new AlertDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setView(dialogContent)
                    .setTitle("ECO Temperature")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        // OK only dismisses the dialog; the mode change has already been sent.
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    @Override
    protected void bindGadget()
    {
        // The thermostat is built and its listener registered only on the first bind. Later binds
        // reuse it, so the listener is never registered twice.
        if(this.thermostat == null)
        {
            this.thermostat = Thermostat.buildThermostatGadget(gadget);
            this.thermostat.setOnChangeListener(monitorListener);
        }

        // Honeywell thermostats get their own mode list, and every other thermostat type uses the
        // Nest list.
        int arrayRes = HoneywellThermostat.class.isInstance(thermostat) ?
                R.array.hvacModeHoneywell :
                R.array.hvacModeNest;

        ControlOptionAdapter.ControlOption[] options = ControlOptionAdapter.loadOptions(getActivity(), arrayRes);
        ControlOptionAdapter adapter = new ControlOptionAdapter(getActivity(), R.layout.layout_coolheat_spinner, options);
        adapter.setDropDownViewResource(R.layout.layout_coolheat_spinner_dropdown);

        spinnerHVAC.setAdapter(adapter);

        // Set the button listeners.
        mButtonUp.setOnClickListener(buttonClickListener);
        mButtonDown.setOnClickListener(buttonClickListener);
        mTemperatureMonitor.setOnChangesListener(temperatureListener);

        // These defaults hold only until createGadgetCallback below overwrites both from the
        // thermostat; hvacMode becomes null if there is no thermostat.
        this.hvacState = Thermostat.HVAC_STATE.STANDBY;
        this.hvacMode = Thermostat.Mode.HEAT;

        // Priming is reset before the listener is attached, so the selection caused by the new
        // adapter and by selectHvacMode is not sent as a user change.
        this.spinnerPrimed = false;
        spinnerHVAC.setOnItemSelectedListener(spinnerListener);
        createGadgetCallback();
    }

    private final TemperatureMonitor.OnChangesListener temperatureListener = new TemperatureMonitor.OnChangesListener()
    {
        @Override
        public void onDragStart()
        {
            // Reports false to the host while a setpoint drag is in progress.
            touchCallback.onStatusChanged(false);
        }

        @Override
        public void onEvent(TemperatureMonitor.MonitorEvent event)
        {
            switch(event)
            {
                case HomeAwayChanged:
                {
                    CommonGadget.HomeAway homeAway = mTemperatureMonitor.getHomeAway();
                    // UNKNOWN is skipped, which includes the value set by createGadgetCallback.
                    if(homeAway != CommonGadget.HomeAway.UNKNOWN)
                    {
                        pendingChanges = new GadgetPropertyList(thermostat.setHomeAwayState(homeAway));
                        sendPendingChanges();
                    }
                    break;
                }

                case HighTemperatureSet:
                {
                    // In the dual-setpoint modes (AUTOMATIC, ECO) the high bound is the cooling
                    // setpoint; otherwise it is the single target temperature.
                    if ((hvacMode == Thermostat.Mode.AUTOMATIC) || (hvacMode == Thermostat.Mode.ECO))
                        pendingChanges = new GadgetPropertyList(thermostat.setCoolingSetpoint(mTemperatureMonitor.getTemperatureSetpoint()));
                    else
                        pendingChanges = new GadgetPropertyList(thermostat.setTargetTemp(mTemperatureMonitor.getTemperatureSetpoint()));

                    sendPendingChanges();
                    break;
                }

                case LowTemperatureSet:
                {
                    // In the dual-setpoint modes the low bound is the heating setpoint; otherwise
                    // it is the single target temperature.
                    if ((hvacMode == Thermostat.Mode.AUTOMATIC) || (hvacMode == Thermostat.Mode.ECO))
                        pendingChanges = new GadgetPropertyList(thermostat.setHeatingSetpoint(mTemperatureMonitor.getTemperatureSetpoint()));
                    else
                        pendingChanges = new GadgetPropertyList(thermostat.setTargetTemp(mTemperatureMonitor.getTemperatureSetpoint()));

                    sendPendingChanges();
                    break;
                }

                // Events with no case above are only logged; nothing is sent.
                default: Timber.e("Unexpected event : %s", event.toString());
            }
        }

        @Override
        public void onDragEnd()
        {
            // Reports true to the host once the drag ends.
            touchCallback.onStatusChanged(true);
        }
    };

    @Override
    public void onDestroy()
    {
        // Detaches the listener before super.onDestroy() so the thermostat no longer calls back into this
        // fragment.
        if(this.thermostat != null)
        {
            this.thermostat.removeOnChangeListener(monitorListener);
        }

        super.onDestroy();
    }
}
