package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.usermanagement.UserAccount;

class PermissionUpdateCallback implements b.d<PermissionUpdate> {
    final UserAccountsLoader loader;
    final UserAccount account;

    PermissionUpdateCallback(UserAccountsLoader loader, UserAccount account) {
        this.loader = loader;
        this.account = account;
    }

    @Override
    public void a(b.b_2<PermissionUpdate> call2, b.l<PermissionUpdate> response) {
        // A 403 result also carries a permission body, so it is stored the same way as a 200.
        if (response.b() == 200 || response.b() == 403) {
            this.account.setPermission(response.d());
        }
        // Every outcome reports completion exactly once, or the loader's count never reaches its
        // total.
        this.loader.checkCompletion();
    }

    @Override
    public void a(b.b_2<PermissionUpdate> call2, Throwable t) {
        this.loader.checkCompletion();
    }
}
