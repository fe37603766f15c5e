/*
 * Looks up the fragment's five annotated views by id in the inflated layout and assigns them to
 * its fields, then sets those fields back to null when unbound.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.TemperatureMonitor;

public class ThermostatHvacFragment_ViewBinding implements Unbinder
{
    private ThermostatHvacFragment target;

    public ThermostatHvacFragment_ViewBinding(ThermostatHvacFragment target, View source)
    {
        this.target = target;

        // ButterKnife's findRequiredViewAsType fails if the id is missing or the view has the
        // wrong type. The quoted field name is used in that error message.
        target.mTemperatureMonitor = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.temperature_monitor, "field 'mTemperatureMonitor'", TemperatureMonitor.class);
        target.spinnerHVAC = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinnerHVAC, "field 'spinnerHVAC'", AppCompatSpinner.class);
        target.mButtonUp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnUp, "field 'mButtonUp'", Button.class);
        target.mButtonDown = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnDown, "field 'mButtonDown'", Button.class);
        target.mRoot = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.temperature_monitor_root, "field 'mRoot'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        ThermostatHvacFragment target = this.target;
        // Unbinding is allowed once: clearing target makes a second unbind throw.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These fields are nulled, so fragment code that runs after unbind must not use them.
        target.mTemperatureMonitor = null;
        target.spinnerHVAC = null;
        target.mButtonUp = null;
        target.mButtonDown = null;
        target.mRoot = null;
    }
}
