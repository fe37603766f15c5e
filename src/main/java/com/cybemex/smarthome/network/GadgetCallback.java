/*
 * Completes one gadget detail request for DeviceLoader. A 200 with a body copies its properties
 * onto the listed gadget; any other response leaves the gadget as it was.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.devices.Gadget;

class GadgetCallback implements retrofit2.Callback<Gadget> {
    final DeviceLoader loader;
    final Gadget gadget;

    GadgetCallback(DeviceLoader loader, Gadget gadget) {
        this.loader = loader;
        this.gadget = gadget;
    }

    @Override
    public void onResponse(retrofit2.Call<Gadget> call2, retrofit2.Response<Gadget> response) {
        if (response.code() == 200 && response.body() != null) {
            this.gadget.setProperties(response.body().getProperties());
        }
        this.loader.checkCompletion();
    }

    @Override
    public void onFailure(retrofit2.Call<Gadget> call2, Throwable t) {
        // Failures still count toward completion, so one lost request cannot stall delivery.
        this.loader.checkCompletion();
    }
}
