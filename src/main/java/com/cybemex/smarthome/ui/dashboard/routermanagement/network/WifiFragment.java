/*
 * Shows and edits one router Wi-Fi network, primary or guest, chosen once from the fragment
 * arguments in onCreate. onCreateView requests the router settings, and onSettingsLoaded passes
 * that network's SSID and Wi-Fi info to applySettings, which fills the switch and text fields and
 * keeps those values as the baseline for change detection. The text watcher re-runs that
 * comparison on each edit to enable Save; saving sends SSID and WPA key updates through the event
 * hub and shows a reconnect prompt on success. The switch sends an on/off state change straight
 * away and flips itself back if the request fails.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.network;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.dashboard.routermanagement.RouterSettingsCallbacks;

public class WifiFragment extends BaseFragment implements RouterSettingsCallbacks.SettingsLoadedListener {

    @BindView(R.id.router_wifi_enable_layout)
    View mEnabledLayout;

    @BindView(R.id.router_wifi_enable_switch)
    Switch mEnabledSwitch;

    @BindView(R.id.router_wifi_enable_text)
    TextView mEnabledText;

    @BindView(R.id.router_wifi_ssid_input)
    TextInputEditText mSSIDInput;

    @BindView(R.id.router_wifi_pw_input)
    TextInputEditText mPwInput;

    @BindView(R.id.router_wifi_button_save)
    Button mSaveChangesButton;

    /**
     * Cached so the view is inflated, bound and loaded only once, even if onCreateView runs again.
     */
    private View rootView;
    /**
     * True when the arguments name the primary network, or give no type at all; it picks which
     * settings are shown and is passed to every event-hub request.
     */
    private boolean primary;
    private CompoundButton.OnCheckedChangeListener enabledListener;
    /**
     * Baseline values from the last settings load; the change checks compare the trimmed input
     * fields against them.
     */
    private RouterSettings.SSID ssid;
    private RouterSettings.WifiInfo wifiInfo;
    /**
     * Set as side effects of isSsidChanged and isPasswordChanged; saveChanges reads them for
     * analytics before it recomputes them.
     */
    boolean ssidChanged, passwordChanged;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_router_wifi, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            mEnabledSwitch.setOnCheckedChangeListener(getEnabledListener());
            // The initial load passes false as its first argument, while every reload after a
            // change passes true.
            settings.getEventHub().getSettings(false, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), this));
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comparison is against the localized primary label, so any other "type" string
        // selects the guest network; getArguments() must not be null here.
        primary = getArguments().getString("type", getString(R.string.router_network_primary)).equals
                (getString(R.string.router_network_primary));
    }

    @Override
    public void onSettingsLoaded(final RouterSettings settings) {
        if (primary) {
            applySettings(settings.data.primarySSID, settings.data.primaryWifiInfo);
        } else {
            applySettings(settings.data.guestSSID, settings.data.guestWifiInfo);
        }
    }

    /**
     * Attached to both input fields only after applySettings has filled them, so programmatic
     * setText calls do not re-run the Save check.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSaveButton();
        }
    };

    private void applySettings(RouterSettings.SSID ssid, RouterSettings.WifiInfo info) {
        // Watchers are removed first so that setting the loaded text does not call
        // updateSaveButton against the old baseline.
        mSSIDInput.removeTextChangedListener(textWatcher);
        mPwInput.removeTextChangedListener(textWatcher);
        this.ssid = ssid;
        this.wifiInfo = info;

        // Detaching the listener stops setChecked from sending a setApState request for a value
        // that simply came from the router.
        mEnabledSwitch.setOnCheckedChangeListener(null);
        // The switch is on only when the state value is exactly "1"; any other value shows it as
        // off.
        mEnabledSwitch.setChecked(info.state.value.equals("1"));
        // The on/off row is only visible for the guest network.
        mEnabledLayout.setVisibility(primary ? View.GONE : View.VISIBLE);
        mEnabledText.setText(mEnabledSwitch.isChecked() ? R.string.router_network_wifi_on : R.string.router_network_wifi_off);
        mEnabledSwitch.setOnCheckedChangeListener(getEnabledListener());

        mSSIDInput.setText(ssid.SSID.value);
        mPwInput.setText(info.password.value);

        mSSIDInput.addTextChangedListener(textWatcher);
        mPwInput.addTextChangedListener(textWatcher);
        // Save stays disabled until an edit makes a field differ from the loaded values.
        mSaveChangesButton.setEnabled(false);
    }

    private boolean isSsidChanged() {
        String txt = mSSIDInput.getText().toString().trim();
        // Trimmed input counts as changed only when it is non-empty and differs; for stored
        // "Home", input " Home " or "" gives false, while "Home2" gives true.
        ssidChanged = txt.length() != 0 && !txt.equals(ssid.SSID.value);
        return ssidChanged;
    }

    private boolean isPasswordChanged() {
        String txt = mPwInput.getText().toString().trim();
        passwordChanged = txt.length() != 0 && !txt.equals(wifiInfo.password.value);
        return passwordChanged;
    }


    /**
     * Created lazily and kept as a single instance, so revertChecked and applySettings can
     * reattach the very same listener after detaching it.
     */
    private CompoundButton.OnCheckedChangeListener getEnabledListener() {
        if (enabledListener == null) {
            enabledListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // The switch is disabled while the request runs; on success the settings are
                    // reloaded and the switch is re-enabled.
                    settings.getEventHub().setApState(primary, isChecked, new ResultCallback<Void>() {
                        @Override
                        protected void onStart() {
                            buttonView.setEnabled(false);
                        }

                        @Override
                        protected void onSuccess(final Void result) {
                            settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), WifiFragment.this));
                            enable();
                        }

                        void enable() {
                            buttonView.setEnabled(true);
                        }

                        @Override
                        protected void onFailure(final String errorMessage) {
                            revertChecked();
                        }

                        // Flip the switch back without triggering the listener again.
                        void revertChecked() {
                            // The listener is detached while the switch is set back, so the
                            // rollback does not send a second setApState with the reverted value.
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(getEnabledListener());
                            enable();
                        }

                        @Override
                        protected void handleFailure() {
                            // Without a connection the switch is also reverted, then the
                            // no-connection dialog is shown.
                            revertChecked();
                            showNoConnectionDialog(WifiFragment.this.context);
                        }
                    });
                }
            };
        }

        return enabledListener;
    }

    @OnClick(R.id.router_wifi_button_save)
    protected void onSaveChangesClicked() {
        // Changes to the primary network are confirmed first.
        if (primary) {
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(R.string.router_network_alert_title)
                    .setMessage(R.string.router_network_alert_message)
                    .setPositiveButton(R.string.router_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveChanges();
                        }
                    })
                    .setNegativeButton(R.string.b_cancel, null)
                    .show();
        } else {
            saveChanges();
        }
    }


    private void saveChanges() {

        // Analytics use the flags from the last updateSaveButton run, i.e. the state when the Save
        // button was enabled.
        String label = primary ? "primary" : "guest";

        if (ssidChanged) {
            PicassoApp.getInstance().sendEventWithLabel("network-settings", "ssid-update", label);
        }

        if (passwordChanged) {
            PicassoApp.getInstance().sendEventWithLabel("network-settings", "pwd-update", label);
        }

        // A single callback instance serves both requests, so its alertDialog field is shared
        // between the SSID and the password result.
        ResultCallback callback = createSaveCallback();
        if (isSsidChanged()) {
            String newSsid = mSSIDInput.getText().toString().trim();
            if (newSsid.length() > 0) {
                settings.getEventHub().setSsid(primary, mSSIDInput.getText().toString().trim(), callback);
            } else {
                Toast.makeText(context, R.string.router_network_ssid_empty, Toast.LENGTH_SHORT).show();
            }
        }

        if (isPasswordChanged()) {
            String newPassword = mPwInput.getText().toString().trim();
            // The trimmed password must have at least 8 characters; for example "abc1234" (7)
            // shows a toast and sends no request, while the SSID update can still go out.
            if (newPassword.length() >= 8) {
                settings.getEventHub().setWpaKey(primary, newPassword, callback);
            } else {
                Toast.makeText(context, R.string.router_network_pw_empty, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ResultCallback createSaveCallback() {
        return new ResultCallback() {
            // Non-null once any request on this callback has succeeded; it makes sure the
            // reconnect dialog is shown at most once when both updates succeed.
            AlertDialog alertDialog;

            @Override
            protected void onStart() {
                showProgressMessage(R.string.router_syncing);
            }

            @Override
            protected void onSuccess(final Object result) {

                // Results that arrive after the fragment is no longer active are ignored, so no
                // dialogs or toasts are shown on a dead screen.
                if (isActive()) {
                    dismissProgress();
                    Toast.makeText(context, R.string.router_network_wifi_success, Toast.LENGTH_SHORT).show();
                    if (alertDialog == null) {
                        alertDialog = new AlertDialog.Builder(context)
                                .setMessage(R.string.router_reconnect)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the reconnect prompt closes the hosting
                                        // activity instead of staying on this screen.
                                        if (getActivity() != null) getActivity().finish();
                                    }
                                }).setCancelable(false).show();
                    }
                }
            }


            @Override
            protected void onFailure(final String errorMessage) {
                if (isActive()) {
                    dismissProgress();
                    Toast.makeText(context, R.string.router_network_wifi_failed, Toast.LENGTH_SHORT).show();
                    // Settings are reloaded only if an earlier request on this callback already
                    // succeeded, so the form shows the partly applied router state.
                    if (alertDialog != null) {
                        settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), WifiFragment.this));
                    }
                }
            }

            @Override
            protected void handleFailure() {
                if (isActive()) {
                    dismissProgress();
                    showNoConnectionDialog(WifiFragment.this.context);
                    // With no connection the settings are still reloaded with true, so the fields
                    // are reset from the router.
                    settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), WifiFragment.this));
                }
            }
        };
    }

    private void updateSaveButton() {
        // Because || short-circuits, passwordChanged is only recomputed when the SSID is
        // unchanged; otherwise it keeps its previous value.
        mSaveChangesButton.setEnabled(isSsidChanged() || isPasswordChanged());
    }

    @OnClick
    protected void onEnableWps() {
        // Sends the WPS request for whichever network this fragment shows; the analytics event
        // fires when the request starts, not when it succeeds.
        settings.getEventHub().setWpsEnabled(primary, new ResultCallback() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.router_network_wps_enabling);
                PicassoApp.getInstance().sendEvent("network-settings", "wps_connect");
            }

            @Override
            protected void onSuccess(final Object result) {
                dismissProgress();
                Toast.makeText(context, R.string.router_network_wps_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailure(final String errorMessage) {
                dismissProgress();
                Toast.makeText(context, R.string.router_network_wps_failed, Toast.LENGTH_SHORT).show();
            }


            @Override
            protected void handleFailure() {
                dismissProgress();
                showNoConnectionDialog(WifiFragment.this.context);
            }
        });
    }
}
