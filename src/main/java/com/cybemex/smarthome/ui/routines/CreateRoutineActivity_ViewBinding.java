/*
 * Connects CreateRoutineActivity to its inflated layout. The constructor finds the toolbar and the
 * three routine cards in the source view, failing if one is missing or the toolbar has the wrong
 * type. It wires each card to its handler on the activity through a debouncing click listener.
 * unbind reverses this: it clears the toolbar field, detaches the listeners and drops the card
 * references.
 */
package com.cybemex.smarthome.ui.routines;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class CreateRoutineActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by the first unbind, so a second call throws instead of clearing twice.
     */
    private CreateRoutineActivity target;
    private View timeCardView;
    private View eventCardView;
    private View onDemandCardView;

    public CreateRoutineActivity_ViewBinding(final CreateRoutineActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        this.timeCardView = Utils.findRequiredView(source, R.id.routines_create_time_card, "method 'onCreateTimeRoutine'");
        // The debouncing listener filters rapid repeat taps, which helps keep a double tap from
        // starting two child screens.
        this.timeCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreateTimeRoutine();
            }
        });
        this.eventCardView = Utils.findRequiredView(source, R.id.routines_create_event_card, "method 'onCreateEventRoutine'");
        this.eventCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreateEventRoutine();
            }
        });
        this.onDemandCardView = Utils.findRequiredView(source, R.id.routines_create_on_demand_card, "method 'onCreateOnDemandRoutine'");
        this.onDemandCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreateOnDemandRoutine();
            }
        });
    }

    @Override
    public void unbind() {
        final CreateRoutineActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        this.timeCardView.setOnClickListener(null);
        this.timeCardView = null;
        this.eventCardView.setOnClickListener(null);
        this.eventCardView = null;
        this.onDemandCardView.setOnClickListener(null);
        this.onDemandCardView = null;
    }
}
