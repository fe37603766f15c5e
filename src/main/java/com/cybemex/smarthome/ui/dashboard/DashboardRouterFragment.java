/*
 * Shows the router-management card on the dashboard and switches it among four panels: gateway not
 * connected, password entry, loading, and a connected summary of network, devices, parental
 * control and data usage. showRouter picks a panel from the client's connection state and the
 * event hub's stored admin password. It then loads settings, logs in automatically with a saved
 * password, or asks for one. connectRouter and loadRouterSettings make asynchronous calls whose
 * callbacks check isActive before touching views. They share routerBusy and routerId, so only one
 * settings request runs at a time and results for a router that was switched away from are
 * dropped. Login outcomes are reported to an optional ConnectionListener.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.helpers.KeyboardUtils;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.dashboard.routermanagement.datausage.DataUsageActivity;
import com.cybemex.smarthome.ui.dashboard.routermanagement.devices.DevicesSettingsActivity;
import com.cybemex.smarthome.ui.dashboard.routermanagement.network.NetworkSettingsActivity;
import com.cybemex.smarthome.ui.dashboard.routermanagement.parental.ParentalControlsActivity;

import java.util.ArrayList;

public class DashboardRouterFragment extends BaseFragment {

    @BindView(R.id.dashboard_router_connection_button)
    Button mConnectButton;
    @BindView(R.id.dashboard_router_connection_input)
    TextInputEditText mConnectPWInput;

    @BindView(R.id.dashboard_router_not_connected_layout)
    View mNotConnectedLayout;
    @BindView(R.id.dashboard_router_connection_layout)
    View mConnectionLayout;
    @BindView(R.id.dashboard_router_connected_layout)
    View mConnectedLayout;
    @BindView(R.id.dashboard_router_loading)
    View mLoadingLayout;

    @BindView(R.id.dashboard_router_parental_message)
    TextView mParentalMessage;
    @BindView(R.id.dashboard_router_devices_message)
    TextView mDevicesMessage;
    @BindView(R.id.dashboard_router_network_message)
    TextView mNetworkMessage;
    @BindView(R.id.dashboard_router_data_message)
    TextView mDataMessage;
    @BindView(R.id.dashboard_router_data_layout)
    View mDataUsageLayout;

    /**
     * Inflated once and reused across onCreateView calls, so the bound fields stay tied to the
     * same views.
     */
    private View rootView;
    /**
     * Router currently shown; async callbacks compare against it to detect a switch made while
     * their request was running.
     */
    private int routerId;
    /**
     * True while a settings request is running, and loadRouterSettings returns early while it is
     * set. The settings success and failure callbacks clear it.
     */
    private boolean routerBusy;
    private DashboardRouterFragment.ConnectionListener connectionListener;

    /**
     * The active Wi-Fi count and then the Ethernet count are passed, in that order, as the format
     * arguments.
     */
    private void showConnectedEntries(RouterSettings.ConnectedEntries connectedEntries) {
        mDevicesMessage.setText(getString(R.string.dashboard_router_devices_message,
            connectedEntries.activeWifiEntries.value, connectedEntries.activeEthernetEntries.value));
    }

    /**
     * When the maximum is unknown, the data-usage row is hidden. Otherwise the unlimited format
     * gets the total and the unit text, and the limited format also gets the maximum; for example,
     * total 12 and maximum 50 are passed with the unit between them.
     */
    private void showDataUsage(RouterSettings.DataUsage dataUsage) {
        if (dataUsage.isMaxUsageUnknown()) {
            mDataUsageLayout.setVisibility(View.GONE);
        } else {
            mDataUsageLayout.setVisibility(View.VISIBLE);
            if (dataUsage.isUsageUnlimited()) {
                mDataMessage.setText(getString(R.string.dashboard_router_data_message_unlimited,
                    dataUsage.getTotalUsage(), dataUsage.units.value));
            } else {
                mDataMessage.setText(getString(R.string.dashboard_router_data_message,
                    dataUsage.getTotalUsage(), dataUsage.units.value, dataUsage.getMaxUsage()));
            }
        }
    }

    private void showParentalControl(RouterSettings.Enable parental, final ArrayList<RouterSettings.BlockedValue> blockedDevices) {
        // Parental control counts as on only when the flag string is exactly "1". In that case the
        // message includes the number of blocked entries, so a list of 3 shows 3.
        if (parental.enabled.value.equals("1")) {
            mParentalMessage.setText(getString(R.string.dashboard_router_parental_message_on, blockedDevices.size()));
        } else {
            mParentalMessage.setText(R.string.dashboard_router_parental_message_off);
        }
    }

    /**
     * Each network shows its SSID only when its state string is "1", otherwise the disabled label.
     * For example, an active primary network with a disabled guest network yields the primary SSID
     * followed by the disabled text.
     */
    private void showNetworkStatus(RouterSettings.SSID primarySSID, RouterSettings.WifiInfo primaryInfo,
                                   RouterSettings.SSID guestSSID, RouterSettings.WifiInfo guestInfo) {
        String primaryName;
        if (primaryInfo.state.value.equals("1")) primaryName = primarySSID.SSID.value;
        else primaryName = getString(R.string.dashboard_router_network_message_disabled);
        String guestName;
        if (guestInfo.state.value.equals("1")) guestName = guestSSID.SSID.value;
        else guestName = getString(R.string.dashboard_router_network_message_disabled);
        mNetworkMessage.setText(getString(R.string.dashboard_router_network_message, primaryName, guestName));
    }

    /**
     * auto is true for logins that use a saved password. It suppresses the error toast and the
     * no-connection dialog, so background attempts fail without interrupting the user.
     */
    private void connectRouter(final String password, final boolean auto) {
        settings.getEventHub().authenticate(routerId, password, new ResultCallback<Boolean>() {
            @Override
            protected void onStart() {
                if (isActive()) {
                    mConnectionLayout.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onSuccess(Boolean result) {
                if (isActive()) {
                    // The password is stored before loading because loadRouterSettings does
                    // nothing unless the hub reports the admin password valid for routerId.
                    settings.getEventHub().setAdminPassword(routerId, password);
                    loadRouterSettings(true);
                    notifyConnectionListener(true);
                }
            }

            @Override
            protected void onFailure(String error) {
                if (isActive()) {
                    // The error is toasted only for manual logins, and the rejected password is
                    // cleared from the hub so it is not reused.
                    showConnectionError(!auto, error);
                    settings.getEventHub().clearAdminPassword(routerId);
                    notifyConnectionListener(false);
                }
            }

            @Override
            protected void handleFailure() {
                // This resets routerBusy so later settings loads are not blocked, and shows the
                // no-connection dialog only for manual logins.
                showConnectionError(false, null);
                routerBusy = false;
                if (!auto) showNoConnectionDialog(context);
            }
        });
    }

    /**
     * Requests the full router settings and fills the summary panel. It does nothing without a
     * valid admin password or while another request is running.
     */
    private void loadRouterSettings(boolean activity) {
        if (!settings.getEventHub().isAdminPasswordValid(routerId)) return;
        if (routerBusy) return;
        routerBusy = true;
        // Results for a router that is no longer shown are ignored
        final int id = routerId;
        settings.getEventHub().getSettings(false, new ResultCallback<RouterSettings>() {
            @Override
            protected void onStart() {
                if (isActive()) {
                    mConnectionLayout.setVisibility(View.GONE);
                    // The loading panel appears only when no summary is on screen yet, so
                    // refreshing a summary that is already shown keeps it visible.
                    if (mConnectedLayout.getVisibility() != View.VISIBLE) {
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onSuccess(RouterSettings result) {
                if (isActive()) {
                    if (id == routerId) {
                        showNetworkStatus(result.data.primarySSID, result.data.primaryWifiInfo,
                            result.data.guestSSID, result.data.guestWifiInfo);
                        showConnectedEntries(result.data.connectedEntries);
                        showParentalControl(result.data.parentalControlEnabled, result.data.blockedDevices);
                        showDataUsage(result.data.dataUsage);
                        mLoadingLayout.setVisibility(View.GONE);
                        mConnectionLayout.setVisibility(View.GONE);
                        mConnectedLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Cleared outside the isActive check, so a fragment that became inactive does not
                // stay locked out of future loads.
                routerBusy = false;
                // Suppose showRouter switched from router 5 to router 7 while router 5's request
                // ran. The load for 7 was skipped as busy, so it is started here now that the flag
                // is clear.
                if (isActive() && id != routerId) loadRouterSettings(true);
            }

            @Override
            protected void onFailure(String error) {
                if (isActive()) {
                    if (id == routerId) {
                        // A failed load for the router still on screen goes through the error path
                        // with a toast, which also re-chooses the panel.
                        showConnectionError(true, error);
                    }
                }
                routerBusy = false;
                if (isActive() && id != routerId) loadRouterSettings(true);
            }
        });
    }

    private void showConnectionError(boolean toast, String error) {
        // Error text is mapped and toasted only when the gateway is not connected or no summary is
        // visible. When a summary is visible on a connected gateway, the stored admin password is
        // cleared instead.
        if (settings.getConnectionState(routerId) == SmartHomeClient.ConnectionState.NOT_CONNECTED || mConnectedLayout.getVisibility() != View.VISIBLE) {
            // Known server errors are shown as localized messages
            if (!TextUtils.isEmpty(error)) {
                // Both checks are substring tests: a message containing "match" becomes the
                // wrong-password text, one containing "9001" becomes the reconnect text, and any
                // other message is shown unchanged.
                if (error.contains("match")) {
                    error = getString(R.string.dashboard_router_password_wrong);
                } else if (error.contains("9001")) {
                    error = getString(R.string.router_reconnect);
                }
            }
            if (toast) Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        } else {
            settings.getEventHub().clearAdminPassword(routerId);
        }
        // Gateway status is checked again so the panel follows the current connection state;
        // success and failure both run the same update.
        settings.checkGatewayStatus(getActivity(), new ResultCallback<GatewayStatus>() {
            private void updateRouterState() {
                if (isActive()) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mConnectedLayout.setVisibility(View.GONE);
                    // A disconnected gateway shows the not-connected panel; otherwise the password
                    // form is offered again.
                    if (settings.getConnectionState(routerId) == SmartHomeClient.ConnectionState.NOT_CONNECTED) {
                        mConnectionLayout.setVisibility(View.GONE);
                        mNotConnectedLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNotConnectedLayout.setVisibility(View.GONE);
                        mConnectionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onSuccess(GatewayStatus result) {
                updateRouterState();
            }

            @Override
            protected void onFailure(String error) {
                updateRouterState();
            }
        });
    }

    private void notifyConnectionListener(boolean connected) {
        if (connectionListener != null) {
            connectionListener.onConnectionChanged(connected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-evaluates the current router, either refreshing the summary or retrying
        // the login.
        showRouter(true, routerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and binding only when no cached view exists keeps one binding for the
        // fragment's lifetime.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard_router, container, false);
            unbinder = ButterKnife.bind(this, rootView);
        }
        // The loading panel starts hidden on every call, including when the cached view is
        // returned.
        mLoadingLayout.setVisibility(View.GONE);
        return rootView;
    }

    public void setConnectionListener(DashboardRouterFragment.ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void showRouter(boolean activity, int deviceId) {
        routerId = deviceId;

        // There are three cases, checked in order: the gateway is not connected, the admin
        // password is already valid, or neither. In the last case a saved password starts an
        // automatic login, and no saved password shows the password form.
        if (settings.getConnectionState(routerId) == SmartHomeClient.ConnectionState.NOT_CONNECTED) {
            mConnectionLayout.setVisibility(View.GONE);
            mConnectedLayout.setVisibility(View.GONE);
            mNotConnectedLayout.setVisibility(View.VISIBLE);
        } else if (settings.getEventHub().isAdminPasswordValid(routerId)) {
            mNotConnectedLayout.setVisibility(View.GONE);
            mConnectionLayout.setVisibility(View.GONE);
            mConnectedLayout.setVisibility(View.VISIBLE);
            loadRouterSettings(activity);
        } else {
            String pass;
            pass = settings.getEventHub().getAdminPassword(deviceId);
            mNotConnectedLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(pass)) {
                mConnectedLayout.setVisibility(View.GONE);
                mConnectionLayout.setVisibility(View.VISIBLE);
                // The listener is told there is no connection whenever the password form has to be
                // shown.
                notifyConnectionListener(false);
            } else {
                connectRouter(pass, true);
            }
        }
    }

    @OnTextChanged(value = R.id.dashboard_router_connection_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onPasswordChanged(Editable text) {
        // The connect button is enabled only while the field holds at least one character.
        mConnectButton.setEnabled(!TextUtils.isEmpty(text.toString()));
    }

    @OnClick({R.id.dashboard_router_connection_button})
    protected void onConnectToRouterClicked() {
        // auto is false here, so failures are toasted and may show the no-connection dialog.
        connectRouter(mConnectPWInput.getText().toString(), false);
        KeyboardUtils.setKeyboardVisible(false, context, mConnectPWInput);
        PicassoApp.getInstance().sendEvent("dashboard", "access-router-mngt");
    }

    @OnClick({R.id.dashboard_router_connection_forgot})
    protected void onForgotPWClicked() {
        // The message view is looked up after show() so links in the message become clickable;
        // findViewById can return null, which the check below handles.
        TextView messageView = (TextView) new AlertDialog.Builder(context).setCancelable(true)
            .setMessage(R.string.dashboard_router_password_forgot_message)
            .setPositiveButton(R.string.ok, null).show().findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @OnClick({R.id.dashboard_router_data_layout})
    void onDataUsageClicked() {
        // Started through the host activity, so the result for request code 100 is delivered to
        // the activity's onActivityResult, not this fragment's.
        requireActivity().startActivityForResult(new Intent(getActivity(), DataUsageActivity.class), 100);
        PicassoApp.getInstance().sendEvent("router-mngt", "datausage");
    }

    @OnClick({R.id.dashboard_router_network_layout})
    void onNetworkSettingsClicked() {
        // Same pattern as the data-usage row: request code 100, plus an analytics event naming the
        // screen opened.
        requireActivity().startActivityForResult(new Intent(getActivity(), NetworkSettingsActivity.class), 100);
        PicassoApp.getInstance().sendEvent("router-mngt", "network-settings");
    }

    @OnClick({R.id.dashboard_router_parental_layout})
    void onParentalControlsClicked() {
        requireActivity().startActivityForResult(new Intent(getActivity(), ParentalControlsActivity.class), 100);
        PicassoApp.getInstance().sendEvent("router-mngt", "parental_controls");
    }

    @OnClick({R.id.dashboard_router_devices_layout})
    void onDevicesSettingsClicked() {
        requireActivity().startActivityForResult(new Intent(getActivity(), DevicesSettingsActivity.class), 100);
        PicassoApp.getInstance().sendEvent("router-mngt", "connected-devices");
    }

    /**
     * Called with true after a successful login, and with false after a failed login or when a
     * password must be entered.
     */
    interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }
}
