/*
 * Callbacks through which a pairing step hands its results and navigation requests to the screen
 * hosting it; BasePairingFragment gets the implementation by casting the context it is attached
 * to.
 */
package com.cybemex.smarthome.ui.pairing.base;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.ArrayList;

public interface PairingHost {
    void onAccountSelected(CloudAccount account);

    void onTypeSelected(DeviceType deviceType);

    void onGadgetsFound(ArrayList<Gadget> gadgets);

    void onGadgetsRenamed(ArrayList<Gadget> gadgets);

    void onGadgetsChosen(ArrayList<Gadget> chosenGadgets);

    void onGadgetRemoved(Gadget gadget);

    void onGadgetSelected(Gadget gadget);

    void onFinish();

    void onDeviceCount(int count);

    void onBack();
}
