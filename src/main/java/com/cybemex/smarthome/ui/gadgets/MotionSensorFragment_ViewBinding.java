/*
 * Connects MotionSensorFragment's bound fields to views inside the inflated layout and clears them
 * again. The constructor looks up each id under source and assigns it to the matching field,
 * passing the field name so a missing view can be reported. The two typed lookups also cast their
 * views to TextView and SwitchCompat. unbind nulls target first and then every field, so a second
 * call throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class MotionSensorFragment_ViewBinding implements Unbinder {
    private MotionSensorFragment target;

    public MotionSensorFragment_ViewBinding(MotionSensorFragment target, View source) {
        this.target = target;

        target.mStatusLayout = Utils.findRequiredView(source, R.id.motion_control_status, "field 'mStatusLayout'");
        target.mTemperatureLayout = Utils.findRequiredView(source, R.id.motion_control_temperature, "field 'mTemperatureLayout'");
        target.mLightLevelLayout = Utils.findRequiredView(source, R.id.motion_control_light_level, "field 'mLightLevelLayout'");
        target.mBatteryValueLayout = Utils.findRequiredView(source, R.id.motion_control_battery_level, "field 'mBatteryValueLayout'");
        target.mSeismicLayout = Utils.findRequiredView(source, R.id.motion_control_seismic, "field 'mSeismicLayout'");
        target.mSubscriptionHeader = Utils.findRequiredViewAsType(source, R.id.motion_control_sub_header, "field 'mSubscriptionHeader'", TextView.class);
        target.mSubscriptionSwitch = Utils.findRequiredViewAsType(source, R.id.motion_control_sub_switch, "field 'mSubscriptionSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        MotionSensorFragment target = this.target;
        // target is null only after an earlier unbind has run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the fragment outlive its view without holding on to
        // it.
        target.mStatusLayout = null;
        target.mTemperatureLayout = null;
        target.mLightLevelLayout = null;
        target.mBatteryValueLayout = null;
        target.mSeismicLayout = null;
        target.mSubscriptionHeader = null;
        target.mSubscriptionSwitch = null;
    }
}
