/*
 * Reads battery, online and state properties from a generic Gadget and returns null, not a
 * default, when a property is absent. Connection status wraps the online property's boolean
 * reading, and the state property is handed out only when its text value is non-empty.
 */
package com.cybemex.smarthome.model.devices.Common;

import android.text.TextUtils;

import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;

public class FibaroDeviceHelper
{
    private static final String IS_ONLINE = "is_online";
    private static final String STATE = "state";

    public static GadgetProperty getBatteryLevel(Gadget gadget)
    {
        return CommonGadget.getBatteryLevel(gadget);
    }

    public static GadgetProperty getConnectionProperty(Gadget gadget)
    {
        return gadget.getProperty(IS_ONLINE);
    }

    public static Boolean getConnectionStatus(Gadget gadget)
    {
        GadgetProperty isConnectedStatus = getConnectionProperty(gadget);

        // Null means the gadget has no online property, which callers can tell apart from a known
        // offline false.
        return isConnectedStatus == null ? null : Boolean.valueOf(isConnectedStatus.getBooleanValue());
    }

    public static GadgetProperty getStateStatus(Gadget gadget)
    {
        GadgetProperty stateStatus = gadget.getProperty(STATE);

        return (stateStatus == null || TextUtils.isEmpty((stateStatus.getValue()))) ? (GadgetProperty) null : stateStatus;
    }
}
