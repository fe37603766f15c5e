/*
 * Wires an ActionsAdapter.ViewHolder to its inflated row: the constructor looks up the name
 * TextView and attaches a debounced click listener to the row layout that calls the holder's
 * onClick. The binding keeps the holder and the clicked view until unbind releases them, and
 * unbind can run only once.
 */
package com.cybemex.smarthome.ui.routines.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class ActionsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ActionsAdapter.ViewHolder target;

    private View layoutView;

    public ActionsAdapter$ViewHolder_ViewBinding(final ActionsAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.name = Utils.findRequiredViewAsType(source, R.id.routine_action_name, "field 'name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.routine_action_layout, "method 'onClick'");
        layoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        ActionsAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and fails here, which keeps unbinding
        // one-shot.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;

        layoutView.setOnClickListener(null);
        layoutView = null;
    }
}
