/*
 * Passes each account name event on to the owning SyncRegistry's addActive method.
 */
package com.elmelia.second;

import com.elmelia.AccountNameListener;

class SyncRegistryListener implements AccountNameListener {
    final SyncRegistry owner;

    SyncRegistryListener(SyncRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void onAccountName(String accountEmail) {
        owner.addActive(accountEmail);
    }
}
