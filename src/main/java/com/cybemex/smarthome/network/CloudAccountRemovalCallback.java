/*
 * Callback for one cloud account delete; both handlers are empty, so the delete's outcome is not
 * passed on to anyone.
 */
package com.cybemex.smarthome.network;

class CloudAccountRemovalCallback extends ResultCallback<Long> {
    final CloudAccountListCallback listCallback;

    CloudAccountRemovalCallback(CloudAccountListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    protected void onSuccess(Long data) {
    }

    @Override
    protected void onFailure(String message) {
    }
}
