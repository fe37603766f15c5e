/*
 * Connects DiscoverFragment's annotated fields and click methods to the views of an inflated
 * layout, and undoes that link on unbind. The constructor looks up each view by id, casts it to
 * the field's type and stores it in the fragment. For the four clickable views it also sets a
 * DebouncingOnClickListener that calls the matching fragment method. unbind nulls the fragment's
 * view fields and removes those listeners. It can run once; a second call throws
 * IllegalStateException.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;

    /**
     * Clickable views are kept here so unbind can still remove their listeners after the
     * fragment's fields are nulled. Two of them, dontSeeDeviceView and scanAgainView, have no
     * field in the fragment at all.
     */
    private View resetButtonView;
    private View nextButtonView;
    private View dontSeeDeviceView;
    private View scanAgainView;

    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails if the id is missing from the layout. The description string
        // names the field or method in that error.
        target.mGadgetList = Utils.findRequiredViewAsType(source, R.id.pairing_gadget_list_rv, "field 'mGadgetList'", RecyclerView.class);
        target.mSearchView = Utils.findRequiredView(source, R.id.pairing_search_layout, "field 'mSearchView'");
        target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.pairing_connect_loading_bar, "field 'mLoadingProgressBar'", ProgressBar.class);
        target.mTipMessage = Utils.findRequiredViewAsType(source, R.id.pairing_connect_tip_tv, "field 'mTipMessage'", TextView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.pairing_connect_title_tv, "field 'mTitleTextView'", TextView.class);
        target.mResetTip = Utils.findRequiredViewAsType(source, R.id.pairing_discover_reset_tv, "field 'mResetTip'", TextView.class);
        // One lookup serves both the mResetDeviceButton field and the showResetActivity click
        // handler.
        view = Utils.findRequiredView(source, R.id.pairing_discover_reset, "field 'mResetDeviceButton' and method 'showResetActivity'");
        target.mResetDeviceButton = Utils.castView(view, R.id.pairing_discover_reset, "field 'mResetDeviceButton'", Button.class);
        resetButtonView = view;
        // The debouncing listener ignores a click that arrives right after another, so a double
        // tap opens ResetActivity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showResetActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.pairing_next_button, "field 'mNextButton' and method 'nextLocal'");
        target.mNextButton = Utils.castView(view, R.id.pairing_next_button, "field 'mNextButton'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextLocal();
            }
        });
        target.mFailedLayout = Utils.findRequiredView(source, R.id.pairing_failed_layout, "field 'mFailedLayout'");
        target.mSuccessView = Utils.findRequiredView(source, R.id.pairing_success_layout, "field 'mSuccessView'");
        // Found only to attach its click handler; the fragment keeps no reference to it.
        view = Utils.findRequiredView(source, R.id.pairing_dont_see_device_tv, "method 'showNoDeviceActivity'");
        dontSeeDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showNoDeviceActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.pairing_scan_again, "method 'scanAgain'");
        scanAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scanAgain();
            }
        });
    }

    @Override
    public void unbind() {
        DiscoverFragment target = this.target;
        // target doubles as the bound flag. It is null after the first unbind, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGadgetList = null;
        target.mSearchView = null;
        target.mLoadingProgressBar = null;
        target.mTipMessage = null;
        target.mTitleTextView = null;
        target.mResetTip = null;
        target.mResetDeviceButton = null;
        target.mNextButton = null;
        target.mFailedLayout = null;
        target.mSuccessView = null;

        // Removing listeners stops these views from calling into the fragment after unbinding.
        resetButtonView.setOnClickListener(null);
        resetButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        dontSeeDeviceView.setOnClickListener(null);
        dontSeeDeviceView = null;
        scanAgainView.setOnClickListener(null);
        scanAgainView = null;
    }
}
