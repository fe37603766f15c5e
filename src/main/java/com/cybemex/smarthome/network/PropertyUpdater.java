/*
 * Handles the response to a property write. When waitForCall is set and the service has no pending
 * call, a successful write is confirmed by fetching the property with the returned call id, and
 * PropertyUpdaterCallback finishes the report; otherwise the caller is told at once. Every
 * reported success clears the home's history in the cache. When the write fails, the error goes to
 * the caller if there is one, and refreshCache writes this updater's value into the cached
 * property.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.devices.GadgetProperty;

class PropertyUpdater implements retrofit2.Callback<GadgetProperty> {
    final SmartHomeClient service;
    final int homeId;
    final int gadgetId;
    final int propertyId;
    final String value;
    final ResultCallback callback;
    final boolean waitForCall;
    final int pendingType;
    final boolean isRetry;

    PropertyUpdater(SmartHomeClient service, int homeId, int gadgetId, int propertyId, String value, ResultCallback callback, boolean waitForCall, int pendingType, boolean isRetry) {
        this.service = service;
        this.homeId = homeId;
        this.gadgetId = gadgetId;
        this.propertyId = propertyId;
        this.value = value;
        this.callback = callback;
        this.waitForCall = waitForCall;
        this.pendingType = pendingType;
        this.isRetry = isRetry;
    }

    final void refreshCache() {
        this.service.homeCache.setPropertyValue(this.homeId, this.gadgetId, this.propertyId, this.value);
    }

    @Override
    public void onResponse(retrofit2.Call<GadgetProperty> call2, retrofit2.Response<GadgetProperty> response) {
        if (response.code() == 200 && response.body() != null) {
            if (this.callback != null) {
                // A non-null pendingCall skips the confirmation fetch even when waitForCall is
                // set.
                if (this.service.pendingCall != null || !this.waitForCall) {
                    this.callback.onSuccess(response.body());
                    this.service.homeCache.removeHistory(this.homeId);
                    return;
                }
                this.service.fetchDeviceProperty(this.gadgetId, this.pendingType, response.body().getCallId(), this.isRetry, new PropertyUpdaterCallback(this, response));
                return;
            }
            // Without a callback, a successful write needs no further work and the cache is not
            // touched.
            return;
        }
        if (this.callback != null) {
            this.service.handleError(response.errorBody(), this.callback);
        }
        refreshCache();
    }

    @Override
    public void onFailure(retrofit2.Call<GadgetProperty> call2, Throwable t) {
        if (this.callback != null) {
            this.service.handleError(t, this.callback);
        }
        refreshCache();
    }
}
