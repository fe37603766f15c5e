/*
 * Looks up SelectDeviceFragment's device list, header text, chosen-trigger panel and the panel's
 * image, name and event views, and assigns them to the fragment, failing if a required view is
 * missing. The panel container is taken as a plain View; the other views are type-checked. unbind
 * nulls all six fields and clears the target, so calling it again throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.routines;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SelectDeviceFragment_ViewBinding implements Unbinder {

    private SelectDeviceFragment target;

    public SelectDeviceFragment_ViewBinding(SelectDeviceFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.routines_device_list, "field 'mListView'", RecyclerView.class);
        target.mTriggerHeader = Utils.findRequiredViewAsType(source, R.id.routines_device_header, "field 'mTriggerHeader'", TextView.class);
        target.mTriggerLayout = Utils.findRequiredView(source, R.id.routines_device_trigger_layout, "field 'mTriggerLayout'");
        target.mTriggerImage = Utils.findRequiredViewAsType(source, R.id.routines_device_trigger_image, "field 'mTriggerImage'", ImageView.class);
        target.mTriggerName = Utils.findRequiredViewAsType(source, R.id.routines_device_trigger_name, "field 'mTriggerName'", TextView.class);
        target.mTriggerEvent = Utils.findRequiredViewAsType(source, R.id.routines_device_trigger_event, "field 'mTriggerEvent'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectDeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields lets the guard above catch any repeat call.
        this.target = null;

        target.mListView = null;
        target.mTriggerHeader = null;
        target.mTriggerLayout = null;
        target.mTriggerImage = null;
        target.mTriggerName = null;
        target.mTriggerEvent = null;
    }
}
