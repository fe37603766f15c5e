/*
 * Checks how many gadgets of the removed device's vendor remain. If none remain, removal of the
 * vendor's cloud account starts; any other count reports success to the caller.
 */
package com.cybemex.smarthome.network;

import timber.log.Timber;

import com.cybemex.smarthome.model.devices.Gadget;

import java.util.List;

class VendorDevicesCallback extends ResultCallback<List<Gadget>> {
    final DeviceRemover remover;

    VendorDevicesCallback(DeviceRemover remover) {
        this.remover = remover;
    }

    @Override
    protected void onSuccess(List<Gadget> data) {
        Timber.i("%s device left on the account", Integer.valueOf(data.size()));
        if (data.size() == 0) {
            this.remover.removeCloudAccount();
            return;
        }
        Timber.i("No need to remove cloud account", new Object[0]);
        this.remover.callback.onSuccess(null);
    }

    @Override
    protected void onFailure(String message) {
        // A failed lookup also reports success and leaves the cloud account in place.
        this.remover.callback.onSuccess(null);
    }
}
