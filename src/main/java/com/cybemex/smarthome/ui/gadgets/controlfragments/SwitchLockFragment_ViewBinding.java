/*
 * Connects SwitchLockFragment's header text and lock icon fields to views found by id in an
 * inflated layout, and nulls both on unbind, which may run only once.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SwitchLockFragment_ViewBinding implements Unbinder {
    private SwitchLockFragment target;

    public SwitchLockFragment_ViewBinding(SwitchLockFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.mHeaderTextView = Utils.findRequiredViewAsType(source, R.id.switch_drawable_header, "field 'mHeaderTextView'",
                TextView.class);
        target.mDrawableImageView = Utils.findRequiredViewAsType(source, R.id.switch_drawable, "field 'mDrawableImageView'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        SwitchLockFragment target = this.target;
        // Nulling target on the first call makes any later unbind throw rather than clear the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderTextView = null;
        target.mDrawableImageView = null;
    }
}
