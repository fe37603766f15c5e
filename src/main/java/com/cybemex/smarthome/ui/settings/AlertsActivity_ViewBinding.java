/*
 * Connects AlertsActivity to its layout by looking up six required views and assigning them to the
 * matching activity fields, without setting any click listeners. unbind sets those fields back to
 * null; it can run once, and a second call throws because the target reference has already been
 * cleared.
 */
package com.cybemex.smarthome.ui.settings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class AlertsActivity_ViewBinding implements Unbinder {
    private AlertsActivity target;

    public AlertsActivity_ViewBinding(AlertsActivity target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the layout lacks the id or the view has another type,
        // and the quoted text names the field in that error.
        target._Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_Toolbar'", Toolbar.class);
        target.mTabHost = Utils.findRequiredViewAsType(source, R.id.tabHost_Alerts, "field 'mTabHost'", TabHost.class);
        target.mEmptyHistoryListText = Utils.findRequiredViewAsType(source, R.id.labelAE_emptyHistory, "field 'mEmptyHistoryListText'", TextView.class);
        target.mAlertsExpandableListView = Utils.findRequiredViewAsType(source, R.id.alerts_expandableListView, "field 'mAlertsExpandableListView'", ExpandableListView.class);
        target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mHistoryList'", RecyclerView.class);
        target.mHistoryRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout4alertHistory, "field 'mHistoryRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        AlertsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a repeated unbind hits the check above
        // instead of clearing them twice.
        this.target = null;

        target._Toolbar = null;
        target.mTabHost = null;
        target.mEmptyHistoryListText = null;
        target.mAlertsExpandableListView = null;
        target.mHistoryList = null;
        target.mHistoryRefreshLayout = null;
    }
}
