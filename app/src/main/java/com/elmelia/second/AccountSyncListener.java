/*
 * Forwards each key-value event, read as an account and a folder name, to
 * AccountSyncManager.onAccountChanged.
 */
package com.elmelia.second;

import com.elmelia.KeyValueCallback;

class AccountSyncListener implements KeyValueCallback {
    final AccountSyncManager manager;

    AccountSyncListener(AccountSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onKeyValue(String account, String name) {
        manager.onAccountChanged(account, name);
    }
}
