/*
 * Wires a routine row's view holder to the item_routine layout. The constructor fills five view
 * fields by id and fails if any is missing. unbind clears them so the holder no longer references
 * the views. No click handlers are bound here; RoutinesAdapter attaches those itself.
 */
package com.cybemex.smarthome.ui.hub.routines;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class RoutinesAdapter$ViewHolderRoutine_ViewBinding implements Unbinder {
    /**
     * Set between construction and unbind, null afterwards.
     */
    private RoutinesAdapter.ViewHolderRoutine target;

    public RoutinesAdapter$ViewHolderRoutine_ViewBinding(RoutinesAdapter.ViewHolderRoutine target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.item_schedule_name, "field 'title'", TextView.class);
        target.executeButton = Utils.findRequiredViewAsType(source, R.id.item_schedule_execute, "field 'executeButton'", ImageView.class);
        target.container = Utils.findRequiredView(source, R.id.item_schedule_cardview, "field 'container'");
        target.header = Utils.findRequiredViewAsType(source, R.id.item_schedule_header, "field 'header'", TextView.class);
        target.background = Utils.findRequiredView(source, R.id.item_schedule_background, "field 'background'");
    }

    @Override
    public void unbind() {
        RoutinesAdapter.ViewHolderRoutine target = this.target;
        // unbind works once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.executeButton = null;
        target.container = null;
        target.header = null;
        target.background = null;
    }
}
