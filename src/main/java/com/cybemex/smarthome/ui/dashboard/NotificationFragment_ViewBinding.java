/*
 * Connects NotificationFragment's title, message and two answer-button fields to its layout, and
 * sends debounced clicks on both buttons to onClick(View). unbind nulls the four fields and
 * detaches the two listeners, and a second call throws.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class NotificationFragment_ViewBinding implements Unbinder {
    private NotificationFragment target;
    /**
     * The button views are kept only so unbind can detach their click listeners.
     */
    private View positiveView;
    private View negativeView;

    public NotificationFragment_ViewBinding(final NotificationFragment target, View source) {
        this.target = target;
        target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.fragment_notification_body, "field 'mMessageTextView'", TextView.class);
        // A missing or wrongly typed view fails at bind time, and the description string names the
        // affected field and method.
        View view = Utils.findRequiredView(source, R.id.fragment_notification_negative, "field 'mNegativeAnswerLayout' and method 'onClick'");
        target.mNegativeAnswerLayout = Utils.castView(view, R.id.fragment_notification_negative, "field 'mNegativeAnswerLayout'", Button.class);
        this.negativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through so onClick can tell positive from negative by
                // its id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_notification_positive, "field 'mPositiveAnswerLayout' and method 'onClick'");
        target.mPositiveAnswerLayout = Utils.castView(view, R.id.fragment_notification_positive, "field 'mPositiveAnswerLayout'", Button.class);
        this.positiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.fragment_notification_title, "field 'mTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mMessageTextView = null;
        target.mNegativeAnswerLayout = null;
        target.mPositiveAnswerLayout = null;
        target.mTitleTextView = null;
        this.negativeView.setOnClickListener(null);
        this.negativeView = null;
        this.positiveView.setOnClickListener(null);
        this.positiveView = null;
    }
}
