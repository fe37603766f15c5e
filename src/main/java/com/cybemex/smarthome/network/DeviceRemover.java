package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;
import com.cybemex.smarthome.model.devices.Gadget;

/**
 * Sends a device removal. For a cloud device it then checks whether that vendor's cloud account
 * should be removed too. On failure the gadget is put back in the cache.
 */
class DeviceRemover implements b.d<Void> {
    final SmartHomeService service;
    final Gadget gadget;
    final ResultCallback callback;
    final boolean cloudDevice;

    DeviceRemover(SmartHomeService service, Gadget gadget, ResultCallback callback, boolean cloudDevice) {
        this.service = service;
        this.gadget = gadget;
        this.callback = callback;
        this.cloudDevice = cloudDevice;
    }

    private void checkCloudAccounts() {
        this.service.getDevicesByVendor(this.gadget.getVendor(), new VendorDevicesCallback(this));
    }

    final void removeCloudAccount() {
        this.service.getCloudAccounts(CloudAccount.getApiTypeFromDevice(this.gadget.getVendor()), new CloudAccountListCallback(this));
    }

    private void restoreDevice() {
        // The gadget is restored under the currently selected home, not a home id given to this
        // class.
        this.service.homeCache.putGadget(this.service.selectedHomeId, this.gadget);
        c.a.a_2.c("Failed to properly remove device, it was added back", new Object[0]);
    }

    @Override
    public void a(b.b_2<Void> call2, b.l<Void> response) {
        if (response.b() == 200) {
            // For a cloud device, the caller's success is deferred until the cloud account check
            // ends.
            if (this.cloudDevice) {
                c.a.a_2.c("Cloud device was removed, checking if we need to remove the account", new Object[0]);
                checkCloudAccounts();
                return;
            }
            this.callback.onSuccess(response.d());
            return;
        }
        this.service.handleError(response.e(), this.callback);
        restoreDevice();
    }

    @Override
    public void a(b.b_2<Void> call2, Throwable t) {
        this.service.handleError(t, this.callback);
        restoreDevice();
    }
}
