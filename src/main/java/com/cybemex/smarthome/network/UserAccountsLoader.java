/*
 * Loads a home's user accounts, then fetches each account's permission in parallel through
 * PermissionUpdateCallback. pendingCount is set from the account count before any request is
 * enqueued, and every callback calls checkCompletion once, so the tracker reaching pendingCount
 * means all are done. Delivery sorts the list by first name with owners moved to the front, caches
 * it for the home and passes it to the caller.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.core.Counter;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.model.usermanagement.UserAccounts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class UserAccountsLoader implements retrofit2.Callback<UserAccounts> {
    List<UserAccount> accounts;
    final SmartHomeClient service;
    final int homeId;
    final ResultCallback callback;
    final Counter tracker;
    int pendingCount;

    UserAccountsLoader(SmartHomeClient service, int homeId, ResultCallback callback) {
        this.service = service;
        this.homeId = homeId;
        this.callback = callback;
        this.tracker = new Counter(0);
        this.pendingCount = 0;
    }

    // Called once per finished permission request; delivers when all have completed
    final void checkCompletion() {
        this.tracker.increment();
        if (this.tracker.getCount() == this.pendingCount) {
            deliver();
        }
    }

    /**
     * Sort the account list by name and place owner at the top
     */
    private void sortOwnerFirst(List<UserAccount> userAccountList) {
        Collections.sort(userAccountList, new AccountNameComparator(this));
        // Iterating over a copy lets the loop remove and reinsert entries in the real list without
        // breaking the iteration.
        for (UserAccount account : new ArrayList<>(userAccountList)) {
            if (account.isOwner()) {
                userAccountList.remove(account);
                // Each owner found goes to index 0, so several owners end up in reverse name
                // order: sorted [Ann, Bob(owner), Cid(owner)] becomes [Bob, Ann, Cid], then [Cid,
                // Bob, Ann].
                userAccountList.add(0, account);
            }
        }
    }

    private void deliver() {
        sortOwnerFirst(this.accounts);
        service.homeCache.putUserAccounts(this.homeId, this.accounts);
        this.callback.onSuccess(this.accounts);
    }

    @Override
    public void onResponse(retrofit2.Call<UserAccounts> call2, retrofit2.Response<UserAccounts> response) {
        if (response.code() == 200 && response.body() != null) {
            this.accounts = response.body().getUserAccountList();
            this.pendingCount = this.accounts.size();
            // An empty list gets no callbacks, so it is delivered here.
            if (this.pendingCount == 0) {
                deliver();
                return;
            }
            // Only a CONNECTED_OFFLINE home queries the local API for each account; every other
            // state uses the cloud API.
            for (UserAccount userAccount : this.accounts) {
                (this.service.getConnectionState(this.homeId) == SmartHomeClient.ConnectionState.CONNECTED_OFFLINE ?
                        this.service.apiProvider.getServices().getLocalApi().getHomeAccount(this.service.profile.getAuthToken(), userAccount.getId()) :
                        this.service.apiProvider.getServices().getCloudApi().getHomeAccount(this.service.profile.getAuthToken(), userAccount.getId())).enqueue(new PermissionUpdateCallback(this, userAccount));
            }
            return;
        }
        this.service.handleError(response.errorBody(), this.callback);
    }

    @Override
    public void onFailure(retrofit2.Call<UserAccounts> call2, Throwable t) {
        this.service.handleError(t, this.callback);
    }
}
