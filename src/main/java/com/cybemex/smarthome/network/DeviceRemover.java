/*
 * Handles the response to deleting a gadget. A non-cloud removal reports success directly. A cloud
 * removal first loads the vendor's remaining gadgets through VendorDevicesCallback; when none
 * remain, it removes the matching cloud account through CloudAccountListCallback, which reports
 * the final success. When the delete fails, the error goes to the caller and the gadget is put
 * back into the cache of the selected home.
 */
package com.cybemex.smarthome.network;

import timber.log.Timber;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;
import com.cybemex.smarthome.model.devices.Gadget;

class DeviceRemover implements retrofit2.Callback<Void> {
    final SmartHomeClient service;
    final Gadget gadget;
    final ResultCallback callback;
    final boolean cloudDevice;

    DeviceRemover(SmartHomeClient service, Gadget gadget, ResultCallback callback, boolean cloudDevice) {
        this.service = service;
        this.gadget = gadget;
        this.callback = callback;
        this.cloudDevice = cloudDevice;
    }

    private void checkCloudAccounts() {
        this.service.loadGadgets(this.gadget.getVendor(), new VendorDevicesCallback(this));
    }

    final void removeCloudAccount() {
        this.service.loadCloudAccounts(CloudAccount.getApiTypeFromDevice(this.gadget.getVendor()), new CloudAccountListCallback(this));
    }

    private void restoreDevice() {
        this.service.homeCache.putGadget(this.service.selectedHomeId, this.gadget);
        Timber.i("Failed to properly remove device, it was added back", new Object[0]);
    }

    @Override
    public void onResponse(retrofit2.Call<Void> call2, retrofit2.Response<Void> response) {
        if (response.code() == 200) {
            // For cloud devices, the caller's success waits until the account check finishes.
            if (this.cloudDevice) {
                Timber.i("Cloud device was removed, checking if we need to remove the account", new Object[0]);
                checkCloudAccounts();
                return;
            }
            this.callback.onSuccess(response.body());
            return;
        }
        this.service.handleError(response.errorBody(), this.callback);
        restoreDevice();
    }

    @Override
    public void onFailure(retrofit2.Call<Void> call2, Throwable t) {
        this.service.handleError(t, this.callback);
        restoreDevice();
    }
}
