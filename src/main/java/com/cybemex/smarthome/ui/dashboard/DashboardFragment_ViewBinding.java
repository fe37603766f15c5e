/*
 * Wires DashboardFragment's layout to the fragment. The constructor looks up each required view in
 * source and stores it in the fragment's fields. It also attaches click and page-change listeners
 * that forward to the fragment's handler methods. Views that carry listeners are kept in this
 * object's own fields, so unbind can detach exactly those listeners later. Binding must happen
 * after the layout is inflated, and unbind may run only once, since a second call throws; after
 * it, the fragment's view fields are null until it is bound again.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DashboardFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views; unbind sets this to null, and the null also marks the
     * bindings as already cleared.
     */
    private DashboardFragment target;

    /**
     * Views that have listeners are remembered here so unbind can still reach them after the
     * fragment's own fields are nulled.
     */
    private View addDeviceFabView;

    private View homeViewPagerView;

    /**
     * The same instance that was added is kept, because removeOnPageChangeListener needs that
     * exact object to detach it.
     */
    private ViewPager.OnPageChangeListener homeViewPagerListener;

    private View routerLayoutView;

    private View clearAlertsView;

    private View dismissAlertView;

    public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException, naming the field in its message, if the id is
        // absent or the view has the wrong type. A layout that lacks any of these views therefore
        // fails while binding rather than on first use.
        target.mDeviceListRv = Utils.findRequiredViewAsType(source, R.id.dashboard_device_list_rv, "field 'mDeviceListRv'", RecyclerView.class);
        target.mTipsLayout = Utils.findRequiredViewAsType(source, R.id.dashboard_tips_layout, "field 'mTipsLayout'", ViewGroup.class);
        target.mAlertsLayout = Utils.findRequiredViewAsType(source, R.id.dashboard_alert_view_pager, "field 'mAlertsLayout'", ViewGroup.class);
        target.mNotificationList = Utils.findRequiredViewAsType(source, R.id.dashboard_notification_list, "field 'mNotificationList'", RecyclerView.class);
        target.mAlertsCard = Utils.findRequiredViewAsType(source, R.id.dashboard_alert_cv, "field 'mAlertsCard'", CardView.class);
        target.mTipsCard = Utils.findRequiredViewAsType(source, R.id.dashboard_tips_cv, "field 'mTipsCard'", CardView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.dashboard_content_scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.mRouterFragLayout = Utils.findRequiredViewAsType(source, R.id.dashboard_router_frag_layout, "field 'mRouterFragLayout'", FrameLayout.class);

        // One lookup serves both the field and the click handler, and the description names both
        // uses for the error message.
        view = Utils.findRequiredView(source, R.id.dashboard_add_device_fab, "field 'mAddDeviceFab' and method 'onAddGadget'");
        target.mAddDeviceFab = Utils.castView(view, R.id.dashboard_add_device_fab, "field 'mAddDeviceFab'", FloatingActionButton.class);
        addDeviceFabView = view;
        // Debounced, so a rapid second tap does not call onAddGadget again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddGadget();
            }
        });

        // mRouterCard is kept as a plain View, so no type check is done for it.
        target.mRouterCard = Utils.findRequiredView(source, R.id.dashboard_router_card, "field 'mRouterCard'");
        target.mRouterArrow = Utils.findRequiredViewAsType(source, R.id.dashboard_router_arrow, "field 'mRouterArrow'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.dashboard_home_view_pager, "field 'mHomeViewPager' and method 'onHomePageSelected'");
        target.mHomeViewPager = Utils.castView(view, R.id.dashboard_home_view_pager, "field 'mHomeViewPager'", ViewPager.class);
        homeViewPagerView = view;
        // Only page selection is forwarded, and the scroll callbacks are left empty.
        // onHomePageSelected receives the new index, for example 2 after the user swipes to the
        // third page.
        homeViewPagerListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                target.onHomePageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(homeViewPagerListener);

        target.mDevicesCount = Utils.findRequiredViewAsType(source, R.id.dashboard_router_items, "field 'mDevicesCount'", TextView.class);

        // The router layout, clear-alerts and dismiss views are bound for clicks only; the
        // fragment has no field for them.
        view = Utils.findRequiredView(source, R.id.dashboard_router_layout, "method 'onRouterCardClick'");
        routerLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRouterCardClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.dashboard_clear_alerts, "method 'clearAlerts'");
        clearAlertsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearAlerts();
            }
        });

        view = Utils.findRequiredView(source, R.id.dashboard_dismiss_alert_iv, "method 'dismissAlert'");
        dismissAlertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dismissAlert();
            }
        });
    }

    @Override
    public void unbind() {
        DashboardFragment target = this.target;
        // Reading and nulling target first makes a second unbind throw instead of touching fields
        // that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeviceListRv = null;
        target.mTipsLayout = null;
        target.mAlertsLayout = null;
        target.mNotificationList = null;
        target.mAlertsCard = null;
        target.mTipsCard = null;
        target.mScrollView = null;
        target.mRouterFragLayout = null;
        target.mAddDeviceFab = null;
        target.mRouterCard = null;
        target.mRouterArrow = null;
        target.mHomeViewPager = null;
        target.mDevicesCount = null;

        // Listeners are removed too, so the views stop holding references to the fragment through
        // the anonymous listener objects.
        addDeviceFabView.setOnClickListener(null);
        addDeviceFabView = null;

        ((ViewPager) homeViewPagerView).removeOnPageChangeListener(homeViewPagerListener);
        homeViewPagerListener = null;
        homeViewPagerView = null;

        routerLayoutView.setOnClickListener(null);
        routerLayoutView = null;
        clearAlertsView.setOnClickListener(null);
        clearAlertsView = null;
        dismissAlertView.setOnClickListener(null);
        dismissAlertView = null;
    }
}
