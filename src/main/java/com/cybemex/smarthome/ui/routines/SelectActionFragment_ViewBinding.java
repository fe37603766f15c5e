/*
 * Binds SelectActionFragment's list, device image and device name fields to views in the inflated
 * layout, failing fast if one is missing or has the wrong type, and nulls those fields on unbind.
 * The target reference is cleared on the first unbind, so a second one throws.
 */
package com.cybemex.smarthome.ui.routines;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SelectActionFragment_ViewBinding implements Unbinder {

    private SelectActionFragment target;

    public SelectActionFragment_ViewBinding(SelectActionFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.routines_action_list, "field 'mListView'", RecyclerView.class);
        target.mDeviceImage = Utils.findRequiredViewAsType(source, R.id.routines_action_device_image, "field 'mDeviceImage'", ImageView.class);
        target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.routines_action_device_name, "field 'mDeviceName'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectActionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mDeviceImage = null;
        target.mDeviceName = null;
    }
}
