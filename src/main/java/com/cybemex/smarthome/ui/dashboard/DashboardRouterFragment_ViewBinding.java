/*
 * Connects DashboardRouterFragment's bound fields to views in the inflated router layout, and
 * routes clicks and text edits to the fragment's handlers. Each required lookup fails at once with
 * an IllegalStateException naming the field if the layout lacks the id or the view has the wrong
 * type. Views that carry listeners are remembered here, so unbind can detach the same listener
 * instances after nulling the fragment's fields. unbind may run only once, and a second call
 * throws.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DashboardRouterFragment_ViewBinding implements Unbinder {
    /**
     * Bound fragment; it is null after unbind, which marks the binding as released.
     */
    private DashboardRouterFragment target;

    private View connectButtonView;

    private View passwordInputView;

    /**
     * The exact instance added to the password field is kept, because removeTextChangedListener
     * needs the same object.
     */
    private TextWatcher passwordInputWatcher;

    private View dataUsageLayoutView;

    private View forgotPasswordView;

    private View networkLayoutView;

    private View parentalLayoutView;

    private View devicesLayoutView;

    public DashboardRouterFragment_ViewBinding(final DashboardRouterFragment target, View source) {
        this.target = target;

        View view;
        // These panels are bound as plain View, because the fragment only switches their
        // visibility.
        target.mNotConnectedLayout = Utils.findRequiredView(source, R.id.dashboard_router_not_connected_layout, "field 'mNotConnectedLayout'");
        target.mConnectionLayout = Utils.findRequiredView(source, R.id.dashboard_router_connection_layout, "field 'mConnectionLayout'");
        target.mConnectedLayout = Utils.findRequiredView(source, R.id.dashboard_router_connected_layout, "field 'mConnectedLayout'");
        target.mLoadingLayout = Utils.findRequiredView(source, R.id.dashboard_router_loading, "field 'mLoadingLayout'");

        // The connect button is stored and made clickable from one lookup. Clicks are debounced,
        // so a rapid double tap starts only one login.
        view = Utils.findRequiredView(source, R.id.dashboard_router_connection_button, "field 'mConnectButton' and method 'onConnectToRouterClicked'");
        target.mConnectButton = Utils.castView(view, R.id.dashboard_router_connection_button, "field 'mConnectButton'", Button.class);
        connectButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConnectToRouterClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.dashboard_router_connection_input, "field 'mConnectPWInput' and method 'onPasswordChanged'");
        target.mConnectPWInput = Utils.castView(view, R.id.dashboard_router_connection_input, "field 'mConnectPWInput'", TextInputEditText.class);
        passwordInputView = view;
        // Only afterTextChanged is forwarded, so onPasswordChanged sees the full Editable after
        // each change, for example once per typed character. That lets it enable the connect
        // button whenever the text is non-empty.
        passwordInputWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                target.onPasswordChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        ((TextView) view).addTextChangedListener(passwordInputWatcher);

        target.mParentalMessage = Utils.findRequiredViewAsType(source, R.id.dashboard_router_parental_message, "field 'mParentalMessage'", TextView.class);
        target.mDevicesMessage = Utils.findRequiredViewAsType(source, R.id.dashboard_router_devices_message, "field 'mDevicesMessage'", TextView.class);
        target.mNetworkMessage = Utils.findRequiredViewAsType(source, R.id.dashboard_router_network_message, "field 'mNetworkMessage'", TextView.class);
        target.mDataMessage = Utils.findRequiredViewAsType(source, R.id.dashboard_router_data_message, "field 'mDataMessage'", TextView.class);

        // The data-usage row is both a field, which the fragment hides when the maximum is
        // unknown, and a click target that opens the data usage screen.
        view = Utils.findRequiredView(source, R.id.dashboard_router_data_layout, "field 'mDataUsageLayout' and method 'onDataUsageClicked'");
        target.mDataUsageLayout = view;
        dataUsageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDataUsageClicked();
            }
        });

        // The forgot-password link and the three settings rows are click-only; the fragment keeps
        // no field for them.
        view = Utils.findRequiredView(source, R.id.dashboard_router_connection_forgot, "method 'onForgotPWClicked'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onForgotPWClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.dashboard_router_network_layout, "method 'onNetworkSettingsClicked'");
        networkLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNetworkSettingsClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.dashboard_router_parental_layout, "method 'onParentalControlsClicked'");
        parentalLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onParentalControlsClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.dashboard_router_devices_layout, "method 'onDevicesSettingsClicked'");
        devicesLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDevicesSettingsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DashboardRouterFragment target = this.target;
        // target is cleared before anything else, so a second unbind throws rather than repeating
        // the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNotConnectedLayout = null;
        target.mConnectionLayout = null;
        target.mConnectedLayout = null;
        target.mLoadingLayout = null;
        target.mConnectButton = null;
        target.mConnectPWInput = null;
        target.mParentalMessage = null;
        target.mDevicesMessage = null;
        target.mNetworkMessage = null;
        target.mDataMessage = null;
        target.mDataUsageLayout = null;

        // Detaching the listeners drops the references to the fragment that the views hold through
        // the anonymous listener objects.
        connectButtonView.setOnClickListener(null);
        connectButtonView = null;

        ((TextView) passwordInputView).removeTextChangedListener(passwordInputWatcher);
        passwordInputWatcher = null;
        passwordInputView = null;
        dataUsageLayoutView.setOnClickListener(null);
        dataUsageLayoutView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
        networkLayoutView.setOnClickListener(null);
        networkLayoutView = null;
        parentalLayoutView.setOnClickListener(null);
        parentalLayoutView = null;
        devicesLayoutView.setOnClickListener(null);
        devicesLayoutView = null;
    }
}
