/*
 * Assigns SmokeAlarmFragment's three status-row fields from the inflated layout by id and clears
 * them on unbind. findRequiredView fails when an id is absent, and unbind nulls target so a second
 * call throws IllegalStateException.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SmokeAlarmFragment_ViewBinding implements Unbinder {
    private SmokeAlarmFragment target;

    public SmokeAlarmFragment_ViewBinding(SmokeAlarmFragment target, View source) {
        this.target = target;

        target.mCOStatusLayout = Utils.findRequiredView(source, R.id.smoke_control_co_status, "field 'mCOStatusLayout'");
        target.mSmokeStatusLayout = Utils.findRequiredView(source, R.id.smoke_control_smoke_status, "field 'mSmokeStatusLayout'");
        target.mBatteryStatusLayout = Utils.findRequiredView(source, R.id.smoke_control_battery_status, "field 'mBatteryStatusLayout'");
    }

    @Override
    public void unbind() {
        SmokeAlarmFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCOStatusLayout = null;
        target.mSmokeStatusLayout = null;
        target.mBatteryStatusLayout = null;
    }
}
