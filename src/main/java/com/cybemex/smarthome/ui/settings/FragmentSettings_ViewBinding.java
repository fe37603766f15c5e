/*
 * Connects FragmentSettings to its inflated layout. The constructor looks up each required view in
 * source, stores four of them in the fragment's fields, and attaches debouncing click listeners
 * that call the matching handler. It keeps its own reference to every clicked view so that unbind
 * can detach all six listeners and null the fragment's fields. unbind may run only once; a second
 * call throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class FragmentSettings_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; null marks the bindings as released.
     */
    private FragmentSettings target;
    /**
     * Own references to the six clickable views, needed because the sign-out, help and feedback
     * rows have no field on the fragment.
     */
    private View setupLayoutView;
    private View alertsLayoutView;
    private View aboutLayoutView;
    private View sendFeedbackView;
    private View helpView;
    private View signOutView;

    /**
     * findRequiredView throws when an id is missing from the layout, and the string argument names
     * the field and method in that error. target is final so the anonymous listeners can call it.
     */
    public FragmentSettings_ViewBinding(final FragmentSettings target, View source) {
        this.target = target;

        View view;
        target.mAppVersionTv = Utils.findRequiredViewAsType(source, R.id.settings_version_tv, "field 'mAppVersionTv'", TextView.class);
        // The router row is both a field and a click target, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.settings_add_router_layout,
                "field 'mSetupLayout' and method 'onAddRouterClicked'");
        target.mSetupLayout = view;
        setupLayoutView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not start the
        // same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddRouterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_about_layout,
                "field 'mAboutLayout' and method 'aboutLayout'");
        target.mAboutLayout = view;
        aboutLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.alerts_layout,
                "field 'mAlertsLayout' and method 'onAlertsAndHistoryClicked'");
        target.mAlertsLayout = view;
        alertsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlertsAndHistoryClicked();
            }
        });
        // The sign-out, help and feedback rows are bound only as click targets.
        signOutView = Utils.findRequiredView(source, R.id.settings_sign_out_layout, "method 'signOut'");
        signOutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.signOut();
            }
        });
        helpView = Utils.findRequiredView(source, R.id.settings_help_layout, "method 'helpLayout'");
        helpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.helpLayout();
            }
        });
        sendFeedbackView = Utils.findRequiredView(source, R.id.settings_send_feedback_layout, "method 'sendFeedback'");
        sendFeedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendFeedback();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentSettings target = this.target;
        // The target is copied to a local before the check, so the check and the clearing use the
        // same value.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppVersionTv = null;
        target.mSetupLayout = null;
        target.mAboutLayout = null;
        target.mAlertsLayout = null;

        // Removing the listeners stops taps from reaching a fragment whose view fields are now
        // null.
        setupLayoutView.setOnClickListener(null);
        setupLayoutView = null;
        aboutLayoutView.setOnClickListener(null);
        aboutLayoutView = null;
        alertsLayoutView.setOnClickListener(null);
        alertsLayoutView = null;
        signOutView.setOnClickListener(null);
        signOutView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        sendFeedbackView.setOnClickListener(null);
        sendFeedbackView = null;
    }
}
