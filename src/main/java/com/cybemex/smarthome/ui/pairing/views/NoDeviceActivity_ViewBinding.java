/*
 * Wires NoDeviceActivity's annotated fields to views in its layout and forwards button clicks to
 * sendFeedback. The constructor fills each field with findRequiredViewAsType, which throws when an
 * id is missing or the view has the wrong type. unbind clears those fields and the listener, so
 * the activity no longer holds its views.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class NoDeviceActivity_ViewBinding implements Unbinder {
    private NoDeviceActivity target;

    /**
     * Kept so unbind can detach the listener from the same view it was set on.
     */
    private View sendFeedbackButton;

    public NoDeviceActivity_ViewBinding(NoDeviceActivity target, View view) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mMessage = Utils.findRequiredViewAsType(view, R.id.pairing_dont_see_device_text, "field 'mMessage'", TextView.class);
        target.mDeviceListLayout = Utils.findRequiredViewAsType(view, R.id.pairing_dont_see_device_list, "field 'mDeviceListLayout'", LinearLayout.class);
        target.mFeedbackLayout = Utils.findRequiredViewAsType(view, R.id.pairing_feedback_layout, "field 'mFeedbackLayout'", LinearLayout.class);

        // Clicks on this view pass through a DebouncingOnClickListener, so rapid repeated taps
        // call sendFeedback only once.
        sendFeedbackButton = Utils.findRequiredView(view, R.id.pairing_send_feedback_button, "method 'sendFeedback'");
        sendFeedbackButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendFeedback();
            }
        });
    }

    @Override
    public void unbind() {
        NoDeviceActivity target = this.target;
        // A second unbind throws instead of running on bindings that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mMessage = null;
        target.mDeviceListLayout = null;
        target.mFeedbackLayout = null;

        // The anonymous listener captured target, so removing it drops the button's last reference
        // to the activity.
        sendFeedbackButton.setOnClickListener(null);
        sendFeedbackButton = null;
    }
}
