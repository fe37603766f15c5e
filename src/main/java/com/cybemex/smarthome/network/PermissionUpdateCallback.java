/*
 * Completes one account detail request for UserAccountsLoader by setting the account's permission
 * from the response, then counting the request as done whatever its outcome.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.usermanagement.UserAccount;

class PermissionUpdateCallback implements retrofit2.Callback<PermissionUpdate> {
    final UserAccountsLoader loader;
    final UserAccount account;

    PermissionUpdateCallback(UserAccountsLoader loader, UserAccount account) {
        this.loader = loader;
        this.account = account;
    }

    @Override
    public void onResponse(retrofit2.Call<PermissionUpdate> call2, retrofit2.Response<PermissionUpdate> response) {
        if (response.code() == 200 || response.code() == 403) {
            // A 403 also lands here; Retrofit leaves body() null for non-2xx codes, so the
            // permission is then set to null.
            this.account.setPermission(response.body());
        }
        this.loader.checkCompletion();
    }

    @Override
    public void onFailure(retrofit2.Call<PermissionUpdate> call2, Throwable t) {
        this.loader.checkCompletion();
    }
}
