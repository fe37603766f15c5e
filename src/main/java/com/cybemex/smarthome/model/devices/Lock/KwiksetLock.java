/*
 * Adapts a generic Gadget to the lock model. It reads the lock state from the gadget's "locked"
 * property, takes the battery level from CommonGadget and the online state from a shared device
 * helper. It also turns a wanted lock state into a list of property updates. The base class builds
 * its grouped actions and triggers from setLockedStatus, so this class supplies the property data
 * and the base class supplies the automation entries.
 */
package com.cybemex.smarthome.model.devices.Lock;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.FibaroDeviceHelper;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Door lock
 */
class KwiksetLock extends Lock {
    private static final String LOCK_STATUS = "locked";
    private static final String VENDOR_NAME = "Kevo";

    KwiksetLock(Gadget gadget) {
        super(gadget);
        // The radio protocol is fixed here when the object is built; it is not read from the
        // gadget.
        mRadioProtocol = RadioProtocol.ZWAVE;
    }

    @Override
    public GadgetProperty getBatteryLevel() {
        return CommonGadget.getBatteryLevel(mGadget);
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_device_kwikset_door_lock;
    }

    @Override
    public GadgetProperty getIsOnlineProperty() {
        return FibaroDeviceHelper.getConnectionProperty(mGadget);
    }

    @Override
    public Boolean getIsOnlineStatus() {
        return FibaroDeviceHelper.getConnectionStatus(mGadget);
    }

    @Override
    public GadgetProperty getLockProperty() {
        return mGadget.getProperty(LOCK_STATUS);
    }

    @Override
    public Boolean getLockedStatus() {
        GadgetProperty prop = getLockProperty();
        // Returns null rather than false when the gadget has no lock property, so callers can tell
        // an unknown state from an unlocked one.
        return prop != null ? prop.getBooleanValue() : null;
    }

    @Override
    public int getUnPairingInstructions() {
        return 0;
    }

    @Override
    public String getVendorName() {
        return VENDOR_NAME;
    }

    @Override
    public String getVendorPackage() {
        return "com.unikey.kevo";
    }

    @Override
    public boolean isUsable() {
        Boolean status = getIsOnlineStatus();
        // An unknown online status (null) counts as not usable.
        return (status != null && status);
    }

    @Override
    public List<GadgetProperty> setLockedStatus( boolean locked) {
        GadgetProperty lockStatus = getLockProperty();
        List<GadgetProperty> gadgets = new ArrayList<>();

        // With no lock property the list stays empty, so a lock or unlock request yields no
        // updates; otherwise it holds one clone carrying the requested flag.
        if (lockStatus != null) {
            GadgetProperty gadget = lockStatus.clone();
            gadget.setValue(locked);
            gadgets.add(gadget);
        }
        return gadgets;
    }

}
