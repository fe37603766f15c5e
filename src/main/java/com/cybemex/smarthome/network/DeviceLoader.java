/*
 * Loads a home's device list, then fetches every gadget's details in parallel and copies their
 * properties onto the list entries. pendingCount is set from the list size before any detail
 * request is enqueued. Each GadgetCallback calls checkCompletion once, on success or failure, so
 * the tracker reaching pendingCount means all requests have finished. The filled list is then
 * cached for the home and passed to the caller.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.core.Counter;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;

class DeviceLoader implements retrofit2.Callback<Devices> {
    Devices devices;
    final SmartHomeClient service;
    final int homeId;
    final ResultCallback callback;
    final Counter tracker;
    int pendingCount;

    DeviceLoader(SmartHomeClient service, int homeId, ResultCallback callback) {
        this.service = service;
        this.homeId = homeId;
        this.callback = callback;
        this.tracker = new Counter(0);
        this.pendingCount = 0;
    }

    // Called once per finished gadget request; delivers when all have completed
    final void checkCompletion() {
        this.tracker.increment();
        // Example: with 3 gadgets the count runs 1, 2, 3, and delivery happens on the third.
        if (this.tracker.getCount() == this.pendingCount) {
            deliver();
        }
    }

    private void deliver() {
        this.service.homeCache.putDevices(this.homeId, this.devices);
        this.callback.onSuccess(this.devices);
    }

    @Override
    public void onResponse(retrofit2.Call<Devices> call2, retrofit2.Response<Devices> response) {
        if (response.code() == 200 && response.body() != null) {
            this.devices = response.body();
            this.pendingCount = this.devices.getDeviceList().size();
            // An empty list would never trigger checkCompletion, so delivery happens here.
            if (this.pendingCount == 0) {
                deliver();
                return;
            }
            // A gadget uses the local API when the home's state is anything but NOT_CONNECTED and
            // the gadget is not a cloud device. All other gadgets go to the cloud API.
            for (Gadget gadget : this.devices.getDeviceList()) {
                (this.service.getConnectionState(this.homeId) != SmartHomeClient.ConnectionState.NOT_CONNECTED && !gadget.isCloudDevice() ?
                        this.service.apiProvider.getServices().getLocalApi().getDevice(this.service.profile.getAuthToken(), gadget.getId()) :
                        this.service.apiProvider.getServices().getCloudApi().getDevice(this.service.profile.getAuthToken(), gadget.getId())).enqueue(new GadgetCallback(this, gadget));
            }
            return;
        }
        this.service.handleError(response.errorBody(), this.callback);
    }

    @Override
    public void onFailure(retrofit2.Call<Devices> call2, Throwable t) {
        this.service.handleError(t, this.callback);
    }
}
