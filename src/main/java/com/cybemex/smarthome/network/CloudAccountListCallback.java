/*
 * Handles the cloud accounts fetched after a removed cloud device left its vendor with no devices.
 * Every account whose API type matches the one derived from the removed gadget's vendor is
 * deleted.
 */
package com.cybemex.smarthome.network;

import timber.log.Timber;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;

import java.util.List;

class CloudAccountListCallback extends ResultCallback<List<CloudAccount>> {
    final DeviceRemover remover;

    CloudAccountListCallback(DeviceRemover remover) {
        this.remover = remover;
    }

    @Override
    protected void onSuccess(List<CloudAccount> data) {
        Timber.i("Retrieve %s eligible account", Integer.valueOf(data.size()));
        for (CloudAccount account : data) {
            // Each matching account gets its own delete request, so several matches mean several
            // deletes.
            if (account.getApiType().equals(CloudAccount.getApiTypeFromDevice(this.remover.gadget.getVendor()))) {
                Timber.i("Removing empty cloud account %s with id %s", account.getApiType(), account.getId());
                this.remover.service.deleteCloudAccount(account.getId(), new CloudAccountRemovalCallback(this));
            }
        }
        // Success is reported right after the deletes are enqueued, without waiting for their
        // results.
        this.remover.callback.onSuccess(null);
    }

    @Override
    protected void onFailure(String message) {
        Timber.e("Couldn't retrieve the list of cloud account", new Object[0]);
        // A failed lookup still reports success, because the device delete itself already returned
        // 200 before this flow started.
        this.remover.callback.onSuccess(null);
    }
}
