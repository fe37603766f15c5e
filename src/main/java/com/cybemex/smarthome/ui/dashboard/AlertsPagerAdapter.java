/*
 * Shows one page per in-app alert in a ViewPager. instantiateItem hands off to createAlertView,
 * which inflates the page, fills in its title, message and optional history action, and adds it to
 * the container. destroyItem removes that same view, and isViewFromObject compares by identity
 * because the page key is the view itself.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybemex.smarthome.model.notification.InAppAlert;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.settings.AlertsActivity;

import java.util.ArrayList;

class AlertsPagerAdapter extends PagerAdapter {
    /**
     * Stored as given, not copied, so getCount reads the caller's list size each time it is asked.
     */
    private final ArrayList<InAppAlert> alerts;

    AlertsPagerAdapter(ArrayList<InAppAlert> alerts) {
        this.alerts = alerts;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createAlertView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.alerts.size();
    }

    public View createAlertView(ViewGroup container, int position) {
        // Inflated without attaching to the container; the explicit addView at the end is what
        // places the page in the pager.
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_dashboard_alerts, container, false);
        String title = this.alerts.get(position).title;
        InAppAlert alert = this.alerts.get(position);
        // The title view is made visible only for a non-empty title; otherwise it keeps the
        // visibility set in the layout.
        if (!(title == null || TextUtils.isEmpty(title))) {
            ButterKnife.findById(rootView, R.id.item_dashboard_alert_title).setVisibility(View.VISIBLE);
            ((TextView) ButterKnife.findById(rootView, R.id.item_dashboard_alert_title)).setText(alert.title);
        }
        TextView content = (TextView) ButterKnife.findById(rootView, R.id.item_dashboard_alert_content_tv);
        if (alert.message != null) {
            content.setText(alert.message);
        }
        TextView action = (TextView) ButterKnife.findById(rootView, R.id.dashboard_action_tv);
        // For history alerts the message is replaced by a fixed string. The action then opens
        // AlertsActivity with a "history" extra and logs a dashboard event.
        if (alert.goToHistory) {
            content.setText(R.string.alert_goto_history_content);
            action.setVisibility(View.VISIBLE);
            action.setText(R.string.alert_goto_history);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), AlertsActivity.class);
                    intent.putExtra("history", "");
                    view.getContext().startActivity(intent);
                    PicassoApp.getInstance().sendEventWithLabel("dashboard", "alerts", "open-history");
                }
            });
        }
        // instantiateItem must add its page itself; destroyItem undoes this with removeView.
        container.addView(rootView);
        return rootView;
    }
}
