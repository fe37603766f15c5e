/*
 * Base class for door sensor gadgets. Subclasses supply battery and opened-state access. From
 * setOpenedStatus it builds a cached pair of opened and closed triggers, and a factory picks the
 * concrete class from the gadget's model name.
 */
package com.cybemex.smarthome.model.devices.DoorSensor;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DoorSensor extends CommonGadget
{
    protected DoorSensor(Gadget gadget)
    {
        super(gadget);
    }

    public abstract GadgetProperty getBatteryLevel();

    @Override
    public int getIconColor()
    {
        return R.color.teal_verizon;
    }

    public abstract Boolean getOpenedStatus();

    public abstract GadgetProperty getOpenedStatusProperty();

    /* Sensor Triggers */
    @Override
    public ArrayList<Trigger> getTriggerProperties()
    {
        // Built once and cached. Each trigger compares with "eq" against the property list from
        // setOpenedStatus, and invalid entries are then removed.
        if (mTriggersList == null)
        {
            mTriggersList = new ArrayList<>();
            mTriggersList.add(Trigger.newSensorTriggerInstance(setOpenedStatus(true), "eq", mGadget.getId(), R.string.trigger_opened, R.string.trigger_door_opened));
            mTriggersList.add(Trigger.newSensorTriggerInstance(setOpenedStatus(false), "eq", mGadget.getId(), R.string.trigger_closed, R.string.trigger_door_closed));

            Trigger.removeInvalidTriggers(mTriggersList);
        }
        return mTriggersList;
    }

    /* Binary Sensor Actions */
    @Override
    public ArrayList<GroupedAction> getActionProperties()
    {
        if (mActionsList == null)
        {
            // No actions are added, so this list starts empty.
            mActionsList = new ArrayList<>();

            GroupedAction.removeInvalidActions(mActionsList);
        }

        return mActionsList;
    }


    public static final String BINARY_SENSOR = "Routing Binary Sensor";

    static public DoorSensor buildDoorSensorGadget(Gadget gadget)
    {
        DoorSensor doorSensor = null;

        // Only a model equal to "Routing Binary Sensor", ignoring case, gives a sensor; a null
        // gadget or any other model returns null.
        if (gadget != null && gadget.getModel().equalsIgnoreCase(BINARY_SENSOR))
        {
            doorSensor = new FibaroDoorSensor(gadget);
        }

        return doorSensor;
    }

    /**
     * Returns the property values that would put the sensor in the given opened state, which the
     * triggers above use as their comparison targets.
     */
    public abstract List<GadgetProperty> setOpenedStatus(boolean status);
}
