/*
 * Wires a QuickTipFragment to its inflated tip layout. The constructor looks up four views by id,
 * stores them in the fragment's fields and routes clicks on the action area to the fragment's
 * onClick. unbind undoes all of this, and only once.
 */
package com.cybemex.smarthome.ui.hub.routines;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class QuickTipAdapter$QuickTipFragment_ViewBinding implements Unbinder {
    private QuickTipAdapter.QuickTipFragment target;
    private View actionLayoutView;

    public QuickTipAdapter$QuickTipFragment_ViewBinding(final QuickTipAdapter.QuickTipFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from source and names the field in the error,
        // so a layout without one of these views fails at bind time.
        target.mActionTextView = Utils.findRequiredViewAsType(source, R.id.layout_tip_action_tv, "field 'mActionTextView'", TextView.class);
        target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.layout_tip_content_tv, "field 'mMessageTextView'", TextView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.layout_tip_title, "field 'mTitleTextView'", TextView.class);
        target.mDismissView = Utils.findRequiredView(source, R.id.layout_tip_dismiss_iv, "field 'mDismissView'");
        View view = Utils.findRequiredView(source, R.id.layout_tip_action_layout, "method 'onClick'");
        actionLayoutView = view;
        // The debouncing listener drops a repeated click that arrives before it re-enables itself,
        // so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        QuickTipAdapter.QuickTipFragment target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionTextView = null;
        target.mMessageTextView = null;
        target.mTitleTextView = null;
        target.mDismissView = null;

        // Removing the listener drops the anonymous class's reference to the fragment.
        actionLayoutView.setOnClickListener(null);
        actionLayoutView = null;
    }
}
