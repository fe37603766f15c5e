/*
 * Finishes a property write after its confirmation fetch. Success reports the body of the original
 * write response, not the fetched data, and clears the home's history. Failure or an error code
 * first writes the value into the cached property through refreshCache, then passes the outcome to
 * the caller.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.devices.GadgetProperty;

class PropertyUpdaterCallback extends ResultCallback<GadgetProperty> {
    final PropertyUpdater updater;
    final retrofit2.Response<GadgetProperty> response;

    PropertyUpdaterCallback(PropertyUpdater updater, retrofit2.Response<GadgetProperty> response) {
        this.updater = updater;
        this.response = response;
    }

    @Override
    protected void onSuccess(GadgetProperty data) {
        this.updater.callback.onSuccess(this.response.body());
        this.updater.service.homeCache.removeHistory(this.updater.homeId);
    }

    @Override
    protected void onFailure(String message) {
        this.updater.refreshCache();
        this.updater.callback.notifyFailure();
    }

    @Override
    protected void onErrorCode(int code) {
        this.updater.refreshCache();
        this.updater.callback.onErrorCode(code);
    }
}
