/*
 * Door sensor subclass that reads battery, online and opened state through FibaroDeviceHelper and
 * marks its radio as RadioProtocol.ZWAVE. The opened state comes from the gadget's "state"
 * property. Setting it yields a cloned state property that carries the new boolean.
 */
package com.cybemex.smarthome.model.devices.DoorSensor;

import com.cybemex.smarthome.model.devices.Common.FibaroDeviceHelper;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

class FibaroDoorSensor extends DoorSensor
{
    FibaroDoorSensor(Gadget gadget)
    {
        super(gadget);
        // Assigned after super(gadget) returns, so this value is in place once construction
        // finishes.
        mRadioProtocol = RadioProtocol.ZWAVE;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ic_device_fibaro_door;
    }

    @Override
    public int getUnPairingInstructions()
    {
        return R.string.control_reset_instruction_fibaro_door_sensor;
    }

    @Override
    public GadgetProperty getBatteryLevel()
    {
        return FibaroDeviceHelper.getBatteryLevel(mGadget);
    }

    @Override
    public GadgetProperty getIsOnlineProperty()
    {
        return FibaroDeviceHelper.getConnectionProperty(mGadget);
    }

    @Override
    public Boolean getIsOnlineStatus()
    {
        return FibaroDeviceHelper.getConnectionStatus(mGadget);
    }

    @Override
    public Boolean getOpenedStatus()
    {
        GadgetProperty openedStatus = getOpenedStatusProperty();

        // Null when the state property is missing or its text is empty, because getStateStatus
        // filters out both cases.
        return openedStatus != null ? Boolean.valueOf(openedStatus.getBooleanValue()) : null;
    }

    @Override
    public GadgetProperty getOpenedStatusProperty()
    {
        return FibaroDeviceHelper.getStateStatus(mGadget);
    }

    @Override
    public List<GadgetProperty> setOpenedStatus(boolean openedProp)
    {
        GadgetProperty openedStatus = getOpenedStatusProperty();
        // Unlike the home/away setter in NestGadgets, this returns an empty list instead of null
        // when no state property exists, so the DoorSensor triggers then receive an empty list.
        List<GadgetProperty> props = new ArrayList<>();

        if (openedStatus != null)
        {
            GadgetProperty property = openedStatus.clone();
            property.setValue(openedProp);
            props.add(property);

        }

        return props;
    }

    @Override
    public String getVendorName()
    {
        return null;
    }

    @Override
    public String getVendorPackage()
    {
        return null;
    }
}
