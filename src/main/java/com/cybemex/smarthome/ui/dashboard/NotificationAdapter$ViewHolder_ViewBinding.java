/*
 * Wires a notification row's ViewHolder to its layout. Body, title, content, the two answer
 * buttons and the header arrow are looked up by id and stored in the holder's fields. Both buttons
 * send debounced clicks to response(View), which tells them apart by view id. The header has no
 * field and sends clicks to toggle. unbind clears the fields and removes the three click
 * listeners, and may run only once.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapter.ViewHolder target;
    /**
     * The header view is held here only for its listener, since the holder has no field for it.
     */
    private View headerView;
    private View negativeView;
    private View positiveView;

    public NotificationAdapter$ViewHolder_ViewBinding(final NotificationAdapter.ViewHolder target, View source) {
        this.target = target;
        // body is stored as a plain View with no cast; the holder only passes it to the expand and
        // collapse helpers.
        target.body = Utils.findRequiredView(source, R.id.dashboard_notification_body, "field 'body'");
        target.title = Utils.findRequiredViewAsType(source, R.id.dashboard_notification_title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.item_dashboard_notification_body, "field 'content'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.item_dashboard_notification_negative, "field 'negative' and method 'response'");
        target.negative = Utils.castView(view, R.id.item_dashboard_notification_negative, "field 'negative'", Button.class);
        this.negativeView = view;
        // The debouncing listener drops a click that follows another too quickly, so a rapid
        // double tap delivers one response.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing the clicked view lets response derive the positive flag from its id.
                target.response(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_dashboard_notification_positive, "field 'positive' and method 'response'");
        target.positive = Utils.castView(view, R.id.item_dashboard_notification_positive, "field 'positive'", Button.class);
        this.positiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.response(v);
            }
        });
        target.arrow = Utils.findRequiredViewAsType(source, R.id.dashboard_notification_header_arrow, "field 'arrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.dashboard_notification_header, "method 'toggle'");
        this.headerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggle();
            }
        });
    }

    @Override
    public void unbind() {
        NotificationAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.body = null;
        target.title = null;
        target.content = null;
        target.negative = null;
        target.positive = null;
        target.arrow = null;
        this.negativeView.setOnClickListener(null);
        this.negativeView = null;
        this.positiveView.setOnClickListener(null);
        this.positiveView = null;
        this.headerView.setOnClickListener(null);
        this.headerView = null;
    }
}
