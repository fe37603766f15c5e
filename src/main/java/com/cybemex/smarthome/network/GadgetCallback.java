package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.devices.Gadget;

/**
 * Copies a gadget's properties from its detail response and reports back to the loader.
 */
class GadgetCallback implements b.d<Gadget> {
    final DeviceLoader loader;
    final Gadget gadget;

    GadgetCallback(DeviceLoader loader, Gadget gadget) {
        this.loader = loader;
        this.gadget = gadget;
    }

    @Override
    public void a(b.b_2<Gadget> call2, b.l<Gadget> response) {
        if (response.b() == 200 && response.d() != null) {
            // Properties are replaced only on a 200 with a body; otherwise the gadget keeps its
            // list data.
            this.gadget.setProperties(response.d().getProperties());
        }
        this.loader.checkCompletion();
    }

    @Override
    public void a(b.b_2<Gadget> call2, Throwable t) {
        this.loader.checkCompletion();
    }
}
