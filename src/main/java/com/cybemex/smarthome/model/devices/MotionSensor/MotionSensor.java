/*
 * Base motion sensor model. A factory picks the concrete sensor by model name, and subclasses
 * supply the property getters plus setMotionStatus. From setMotionStatus this class builds a
 * cached motion-detected trigger. This class adds no actions of its own.
 */
package com.cybemex.smarthome.model.devices.MotionSensor;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base MotionSensor
 */
public abstract class MotionSensor extends CommonGadget {
    public static final String ALARM_SENSOR = "Home Security Sensor";

    protected MotionSensor(Gadget gadget) {
        super(gadget);
    }

    public static MotionSensor buildMotionSensorGadget(Gadget gadget) {
        // The model is matched case-insensitively, so "home security sensor" also builds the
        // sensor; a null gadget or any other model gives null.
        if (gadget != null) {
            // Fibaro alarm sensor
            if (gadget.getModel().equalsIgnoreCase(ALARM_SENSOR)) {
                return new FibaroAlarmSensor(gadget);
            }
        }
        return null;
    }

    public abstract GadgetProperty getBatteryLevel();

    @Override
    public int getIconColor() {
        return R.color.teal_verizon;
    }

    public abstract GadgetProperty getLuminance();

    public abstract Boolean getMotionStatus();

    public abstract GadgetProperty getMotionStatusProperty();

    public abstract GadgetProperty getSeismicLevel();

    public abstract GadgetProperty getSensitivity();

    public abstract GadgetProperty getTemperature();

    public Temperature.TEMP_UNIT getTemperatureUnit() {
        // Default for sensors without a known unit; subclasses override it.
        return Temperature.TEMP_UNIT.UNSET;
    }

    @Override
    public ArrayList<GroupedAction> getActionProperties() {
        // Created in the inherited field on the first call, so later calls return the same list
        // object.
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
            // Motion has been detected
            mTriggersList.add(Trigger.newSensorTriggerInstance(setMotionStatus(true), "eq", mGadget.getId(), R.string.trigger_motion,R.string.trigger_motion_detected));
            Trigger.removeInvalidTriggers(mTriggersList);
        }
        return mTriggersList;
    }

    protected abstract List<GadgetProperty> setMotionStatus(boolean bSensed);
}
