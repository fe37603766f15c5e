/*
 * Connects SeekBarFragment's two view fields to views found by id in an inflated layout and clears
 * them again on unbind, which works once per binding.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SeekBarFragment_ViewBinding implements Unbinder {
    private SeekBarFragment target;

    public SeekBarFragment_ViewBinding(SeekBarFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.control_seek_bar, "field 'mSeekBar'", SeekBar.class);
        target.mLabel = Utils.findRequiredViewAsType(source, R.id.control_seek_bar_tv, "field 'mLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        SeekBarFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSeekBar = null;
        target.mLabel = null;
    }
}
