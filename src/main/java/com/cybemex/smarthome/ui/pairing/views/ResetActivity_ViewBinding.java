/*
 * Binds ResetActivity's header, instruction text, progress view and next button, and routes
 * next-button clicks to next(). The button view is found once and reused both for the field cast
 * and for the click wiring. unbind clears all four fields and the listener.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class ResetActivity_ViewBinding implements Unbinder {
    private ResetActivity target;

    private View nextButton;

    public ResetActivity_ViewBinding(ResetActivity target, View view) {
        this.target = target;

        target.mHeaderTv = Utils.findRequiredViewAsType(view, R.id.pairing_reset_header, "field 'mHeaderTv'", TextView.class);
        target.mContentTv = Utils.findRequiredViewAsType(view, R.id.pairing_reset_instruction, "field 'mContentTv'", TextView.class);
        // Bound as a plain View with no type check, matching the field's View type.
        target.mProgressBar = Utils.findRequiredView(view, R.id.pairing_reset_progress, "field 'mProgressBar'");
        nextButton = Utils.findRequiredView(view, R.id.pairing_reset_next_btn, "field 'mNextButton' and method 'next'");
        // castView throws if the view with this id is not a Button.
        target.mNextButton = Utils.castView(nextButton, R.id.pairing_reset_next_btn, "field 'mNextButton'", Button.class);
        // The debounced listener makes rapid taps call next only once.
        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        ResetActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderTv = null;
        target.mContentTv = null;
        target.mProgressBar = null;
        target.mNextButton = null;

        // Kept apart from the field, this reference lets the listener be removed even after
        // target.mNextButton has been cleared.
        nextButton.setOnClickListener(null);
        nextButton = null;
    }
}
