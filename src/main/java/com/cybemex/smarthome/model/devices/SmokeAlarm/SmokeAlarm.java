/*
 * Base smoke alarm model. A factory returns the concrete alarm when the gadget model matches the
 * NEST constant case-insensitively. Subclasses supply the battery, CO, smoke and manual test
 * properties plus protected setters that build property updates. This class adds no actions and no
 * triggers and caches an empty list for each.
 */
package com.cybemex.smarthome.model.devices.SmokeAlarm;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract definition for SmokeAlarm
 */
public abstract class SmokeAlarm extends CommonGadget {

    public static final String NEST = "Nest Protect";
    public static final String EMERGENCY = "EMERGENCY";
    public static final String WARNING = "WARNING";
    public static final String OK = "OK";

    protected SmokeAlarm(Gadget gadget) {
        super(gadget);
    }

    public static SmokeAlarm buildSmokeAlarmGadget(Gadget gadget) {
        // A null gadget or any other model yields null rather than a default alarm.
        if (gadget != null) {
            // Nest Protect support
            if (gadget.getModel().equalsIgnoreCase(NEST)) {
                return new NestSmokeAlarm(gadget);
            }
        }
        return null;
    }

    /**
     * Marker annotation with no members, kept at runtime so it can be read through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SmokeAlarmStatus{}

    public abstract String getBatteryStatus();

    public abstract GadgetProperty getBatteryStatusProperty();

    public abstract String getCOStatus();

    public abstract GadgetProperty getCOStatusProperty();

    @Override
    public int getIconColor() {
        return R.color.teal_verizon;
    }

    public abstract GadgetProperty getManualTestState();

    public abstract String getSmokeStatus();

    public abstract GadgetProperty getSmokeStatusProperty();

    @Override
    public ArrayList<GroupedAction> getActionProperties() {
        // Built on the first call in the inherited field; later calls return the same list.
        if (mActionsList == null) {
            mActionsList = new ArrayList<>();
            // No actions. Just send an empty list back
            GroupedAction.removeInvalidActions(mActionsList);
        }
        return mActionsList;
    }

    @Override
    public ArrayList<Trigger> getTriggerProperties() {
        if (mTriggersList == null) {
            mTriggersList = new ArrayList<>();
            // No triggers are added before filtering, so the cached list starts out empty.
            Trigger.removeInvalidTriggers(mTriggersList);
        }
        return mTriggersList;
    }

    protected abstract List<GadgetProperty> setCOStatus(String value);

    protected abstract List<GadgetProperty> setSmokeStatus(String value);

}
