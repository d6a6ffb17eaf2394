/*
 * On each call, asks AccountSyncManager to re-enqueue folder syncs for every account through
 * resetAll.
 */
package com.elmelia.second;

import com.elmelia.activity.SimpleCallback;

class ResetSyncListener implements SimpleCallback {
    final AccountSyncManager manager;

    ResetSyncListener(AccountSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        manager.resetAll();
    }
}
