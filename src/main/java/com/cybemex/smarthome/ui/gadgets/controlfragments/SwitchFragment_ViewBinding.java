/*
 * Connects SwitchFragment's switch and header fields to views found by id in an inflated layout,
 * and nulls them on unbind, which may run only once per binding.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SwitchFragment_ViewBinding implements Unbinder {
    private SwitchFragment target;

    public SwitchFragment_ViewBinding(SwitchFragment target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw, with the field name in
        // the message.
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.gadget_control_switch, "field 'mSwitch'", SwitchCompat.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.gadget_control_switch_header, "field 'mHeader'", TextView.class);
    }

    @Override
    public void unbind() {
        SwitchFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitch = null;
        target.mHeader = null;
    }
}
