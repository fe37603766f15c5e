/*
 * Presents two tabs: per-device alert subscriptions in an expandable list driven by AlertsAdapter,
 * and alert history in a swipe-to-refresh RecyclerView. onCreate creates the adapter, builds the
 * views and loads devices; devicesCallback sorts them and then requests subscriptions, and
 * subscriptionsCallback hands devices and subscriptions together to the adapter. Switch changes
 * come back through onAlertChanged, which updates the adapter at once and syncs with the backend;
 * add or remove failures reload the subscriptions so the list shows the server state again.
 * History is reloaded on every onResume and on each swipe, and most callbacks check `destroyed`
 * before touching views.
 */
package com.cybemex.smarthome.ui.settings;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.AlertSubscriptions;
import com.cybemex.smarthome.model.devices.AlertTrigger;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.history.History;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;

public class AlertsActivity extends BaseActivity implements AlertsAdapter.AlertChangeListener {
    /**
     * One instance lives for the whole activity and is passed to the adapter with every setData;
     * devicesCallback appends to it rather than replacing it.
     */
    private final Devices devices = new Devices();
    private final ResultCallback<AlertSubscriptions> subscriptionsCallback = new ResultCallback<AlertSubscriptions>() {
        @Override
        protected void onSuccess(AlertSubscriptions item) {
            // `destroyed` comes from BaseActivity and stops late responses from updating a closed
            // screen.
            if (!destroyed) {
                if (null != item) {
                    adapter.setData(devices, item);
                } else {
                    // A null result is shown as an empty subscription set, so the device list
                    // still appears with every alert off.
                    adapter.setData(devices, new AlertSubscriptions());
                }
            }
        }

        @Override
        protected void onFailure(String message) {
            if (!destroyed) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // After a failed load the devices are still shown, with no subscriptions.
                adapter.setData(devices, new AlertSubscriptions());
            }
        }

        @Override
        protected void handleFailure() {
            if (!destroyed) {
                showNoConnectionDialogAndFinish(AlertsActivity.this, true);
            }
        }
    };
    private final ResultCallback<Devices> devicesCallback = new ResultCallback<Devices>() {
        @Override
        protected void onSuccess(Devices item) {
            if (!destroyed) {
                if (null != item) {
                    // Devices are sorted by name, and each device's properties too, before
                    // subscriptions are requested, so the adapter always receives both together; a
                    // null result ends the chain there.
                    devices.getDeviceList().addAll(item.getDeviceList());
                    devices.orderByName();
                    devices.orderEachDevicePropertiesByName();
                    settings.loadAlertSubscriptions(subscriptionsCallback);
                }
            }
        }

        @Override
        protected void onFailure(String message) {
            if (!destroyed) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    };
    private final ResultCallback<Void> removeCallback = new ResultCallback<Void>() {

        @Override
        protected void onFailure(String message) {
            if (!destroyed) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // Reloading the subscriptions replaces the local change made in onAlertChanged
                // with what the server holds.
                settings.loadAlertSubscriptions(subscriptionsCallback);
            }
        }

        @Override
        protected void onSuccess(Void item) {
        }

        @Override
        protected void handleFailure() {
            showNoConnectionDialog(AlertsActivity.this);
            settings.loadAlertSubscriptions(subscriptionsCallback);
        }
    };
    private final ResultCallback<Void> addCallback = new ResultCallback<Void>() {
        @Override
        protected void onFailure(String message) {
            if (!destroyed) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                settings.loadAlertSubscriptions(subscriptionsCallback);
            }
        }

        @Override
        protected void onSuccess(Void item) {
        }

        @Override
        protected void handleFailure() {
            // As with removal, the no-connection dialog is followed by a reload, so the switches
            // return to the server state.
            showNoConnectionDialog(AlertsActivity.this);
            settings.loadAlertSubscriptions(subscriptionsCallback);
        }
    };
    @BindView(R.id.alerts_expandableListView)
    ExpandableListView mAlertsExpandableListView;
    @BindView(R.id.listView)
    RecyclerView mHistoryList;
    @BindView(R.id.layout4alertHistory)
    SwipeRefreshLayout mHistoryRefreshLayout;
    @BindView(R.id.tabHost_Alerts)
    TabHost mTabHost;
    @BindView(R.id.labelAE_emptyHistory)
    TextView mEmptyHistoryListText;
    @BindView(R.id.toolbar)
    Toolbar _Toolbar;
    private AlertsAdapter adapter;
    private HistoryAdapter historyAdapter;

    /**
     * `refresh` goes straight to settings.loadHistory, and handleFailure only reacts when it is
     * true, so the quiet onResume load never shows the no-connection dialog.
     */
    private void loadHistory(final boolean refresh) {
        settings.loadHistory(refresh, new ResultCallback<History>() {
            @Override
            protected void onStart() {
                mEmptyHistoryListText.setText(R.string.alerts_history_progress);
            }

            @Override
            protected void onSuccess(History item) {
                if (!destroyed && null != historyAdapter) {
                    // The empty text is set before updateHistoryVisibility decides whether it is
                    // shown.
                    mEmptyHistoryListText.setText(R.string.alerts_history_empty);
                    historyAdapter.loadHistory(item);
                    updateHistoryVisibility();
                    mHistoryRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (!destroyed && null != historyAdapter) {
                    mEmptyHistoryListText.setText(R.string.alerts_history_empty_failed);
                    mHistoryRefreshLayout.setRefreshing(false);
                }
            }


            @Override
            protected void handleFailure() {
                if (refresh) {
                    mHistoryRefreshLayout.setRefreshing(false);
                    showNoConnectionDialog(AlertsActivity.this);
                }
            }
        });
    }

    private void setupViews() {
        // The spinner is turned on here and turned off by the success, failure or refresh-time
        // handleFailure paths in loadHistory.
        mHistoryRefreshLayout.setOnRefreshListener(() -> {
            mHistoryRefreshLayout.setRefreshing(true);
            loadHistory(true);
        });

        historyAdapter = new HistoryAdapter(this, settings);
        mHistoryList.setAdapter(historyAdapter);
        mHistoryList.setLayoutManager(new LinearLayoutManager(this));

        // `adapter` must already exist, which is why onCreate creates it before calling
        // setupViews.
        mAlertsExpandableListView.setAdapter(adapter);

        //TABHOST
        //Rebuilds the tabs from the indicator views and contents declared in the layout
        mTabHost.setup();
        TabWidget tabWidget = mTabHost.getTabWidget();
        FrameLayout tabContentView = mTabHost.getTabContentView();

        // The indicator views are copied out before removeAllViews detaches them; indicator i is
        // later paired with content child i, so the layout must declare both in the same order.
        View[] views = new View[tabWidget.getTabCount()];
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            views[i] = tabWidget.getChildTabViewAt(i);
        }

        tabWidget.removeAllViews();

        for (int i = 0; i < tabContentView.getChildCount(); i++) {
            // All contents start hidden; TabHost makes the selected one visible.
            tabContentView.getChildAt(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < views.length; i++) {
            TextView v = (TextView) views[i];
            View tabContent = tabContentView.getChildAt(i);
            // Each indicator is cast to TextView and its tag to String for the tab id, so a layout
            // tab without a String tag throws ClassCastException here.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec((String) v.getTag());
            // The content factory returns the existing view from the layout instead of building a
            // new one.
            tabSpec.setContent(s -> tabContent);
            if (null == v.getBackground()) {
                tabSpec.setIndicator(v.getText());
            } else {
                tabSpec.setIndicator(v.getText(), v.getBackground());
            }
            mTabHost.addTab(tabSpec);
        }
        mTabHost.setCurrentTab(0);
    }

    private void updateHistoryVisibility() {
        // With no history items the list is hidden and the text shows the progress, empty or
        // failure message last set.
        if (historyAdapter.getItemCount() == 0) {
            mHistoryList.setVisibility(View.GONE);
            mEmptyHistoryListText.setVisibility(View.VISIBLE);
        } else {
            mEmptyHistoryListText.setVisibility(View.GONE);
            mHistoryList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAlertChanged(boolean state, AlertSubscriptions subscriptions) {
        // Example: turning a switch off shows "Set to Off," followed by "Applying changes ..." on
        // the next line.
        Toast.makeText(this, String.format("Set to %s,\nApplying changes ...", (state ? "On" : "Off")), Toast.LENGTH_SHORT).show();
        AlertSubscriptions temp = adapter.getSubscriptions();
        // Turning on adds the new triggers locally and sends the whole set; turning off sends only
        // the removed triggers and then drops them locally.
        if (state) {
            for (AlertTrigger alertTrigger : subscriptions.getAll()) {
                temp.add(alertTrigger);
            }
            //sync new subscription with backend
            settings.addAlertSubscriptions(temp, addCallback);
        } else {
            //sync unsubscription with backend
            settings.removeAlertSubscriptions(subscriptions, removeCallback);
            for (AlertTrigger alertTrigger : subscriptions.getAll()) {
                temp.remove(alertTrigger);
            }
        }

        // The adapter is redrawn at once, before the backend replies; only a failure callback
        // reloads the subscriptions.
        adapter.setData(devices, temp);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity, and the toolbar home button leads here as well.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        //BINDS data[View] to activity class variables
        ButterKnife.bind(this);

        setupToolbar(_Toolbar, R.string.hub_settings_alerts, true);

        adapter = new AlertsAdapter(this, this);
        setupViews();
        // Subscriptions are requested only after this devices call succeeds, through
        // devicesCallback.
        settings.loadDevices(false, devicesCallback);

        // Only the presence of the "history" key matters: it opens the history tab (index 1)
        // instead of the alerts tab.
        if (null != getIntent().getExtras() && getIntent().getExtras().containsKey("history")) {
            mTabHost.setCurrentTab(1);
        }
        PicassoApp.getInstance().sendEvent("alerts-history", "accessed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // Only the home button is handled; any other item returns false and super is not called.
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        // don't forget the super call
        super.onResume();
        // This also runs right after onCreate, so the first history load happens here.
        loadHistory(false);
    }
}
