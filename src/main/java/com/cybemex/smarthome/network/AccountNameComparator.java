/*
 * Orders user accounts by first name without regard to case, so "bob" and "Bob" compare equal;
 * compare just delegates to compareAccounts.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.usermanagement.UserAccount;

import java.util.Comparator;

class AccountNameComparator implements Comparator<UserAccount> {
    final UserAccountsLoader loader;

    AccountNameComparator(UserAccountsLoader loader) {
        this.loader = loader;
    }

    public int compareAccounts(UserAccount a1, UserAccount a2) {
        // Lowercasing both names puts "anna" before "Bob", which plain String order would reverse.
        return a1.getFirstName().toLowerCase().compareTo(a2.getFirstName().toLowerCase());
    }

    @Override
    public int compare(UserAccount a1, UserAccount a2) {
        return compareAccounts(a1, a2);
    }
}
