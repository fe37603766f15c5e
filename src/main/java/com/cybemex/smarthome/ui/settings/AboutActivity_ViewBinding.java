/*
 * Connects AboutActivity to its layout by finding each required view in `source`, assigning it to
 * the matching activity field and attaching a DebouncingOnClickListener to the reset, remove,
 * terms and privacy views. Each listener calls the activity method of the same purpose. The
 * clickable views are also kept here so that unbind can detach their listeners. unbind clears the
 * fields and listeners and can run once.
 */
package com.cybemex.smarthome.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Held only so unbind can clear their listeners; removeView, tosView and privacyView have no
     * matching activity field.
     */
    private View resetView;
    private View removeView;
    private View tosView;
    private View privacyView;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the quoted text
        // names the field or method in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mModelNum = Utils.findRequiredViewAsType(source, R.id.about_model_num, "field 'mModelNum'", TextView.class);
        target.mModelNumLayout = Utils.findRequiredView(source, R.id.about_model_num_layout, "field 'mModelNumLayout'");
        target.mFwVersion = Utils.findRequiredViewAsType(source, R.id.about_fw_version_text, "field 'mFwVersion'", TextView.class);
        target.mFwVersionLayout = Utils.findRequiredView(source, R.id.about_fw_version_layout, "field 'mFwVersionLayout'");
        // The reset row is both a bound field (its visibility is set in onCreate) and the click
        // target for resetClicked.
        view = Utils.findRequiredView(source, R.id.about_reset_layout, "field 'mResetLayout' and method 'resetClicked'");
        target.mResetLayout = view;
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetClicked();
            }
        });
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.about_root, "field 'mRoot'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.about_remove_layout, "method 'removeClicked'");
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_tos_link, "method 'displayToS'");
        tosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on because displayToS uses it to show the terms
                // dialog.
                target.displayToS(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_privacy_link, "method 'displayPrivacy'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.displayPrivacy();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind fails here, because the target reference is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mModelNum = null;
        target.mModelNumLayout = null;
        target.mFwVersion = null;
        target.mFwVersionLayout = null;
        target.mResetLayout = null;
        target.mRoot = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        resetView.setOnClickListener(null);
        resetView = null;
        removeView.setOnClickListener(null);
        removeView = null;
        tosView.setOnClickListener(null);
        tosView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
