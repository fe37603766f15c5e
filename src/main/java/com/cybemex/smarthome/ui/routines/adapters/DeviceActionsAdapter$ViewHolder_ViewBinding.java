/*
 * Connects a DeviceActionsAdapter.ViewHolder to its row: it fills the device image, device name
 * and action name views, and stores the remove control as deleteCross so the adapter can show or
 * hide it. Two debounced listeners send taps on the remove control to onRemoveClick and taps on
 * the whole row layout to onClick. unbind clears every field and both listeners and may run only
 * once.
 */
package com.cybemex.smarthome.ui.routines.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class DeviceActionsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DeviceActionsAdapter.ViewHolder target;

    private View removeView;

    private View layoutView;

    public DeviceActionsAdapter$ViewHolder_ViewBinding(final DeviceActionsAdapter.ViewHolder target,
            View source) {
        this.target = target;

        View view;
        target.deviceImage = Utils.findRequiredViewAsType(source, R.id.routine_device_action_device_image, "field 'deviceImage'", ImageView.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.routine_device_action_device_name, "field 'deviceName'", TextView.class);
        target.actionName = Utils.findRequiredViewAsType(source, R.id.routine_device_action_action_name, "field 'actionName'", TextView.class);
        // The remove view is both a bound field and a click target, so it is also kept in
        // removeView to detach its listener on unbind.
        view = Utils.findRequiredView(source, R.id.routine_device_action_remove, "field 'deleteCross' and method 'onRemoveClick'");
        target.deleteCross = view;
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRemoveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.routine_device_layout, "method 'onClick'");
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
        DeviceActionsAdapter.ViewHolder target = this.target;
        // Calling unbind again after target was cleared throws here instead of touching the
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceImage = null;
        target.deviceName = null;
        target.actionName = null;
        target.deleteCross = null;

        removeView.setOnClickListener(null);
        removeView = null;
        layoutView.setOnClickListener(null);
        layoutView = null;
    }
}
