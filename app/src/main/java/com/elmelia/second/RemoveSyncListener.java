/*
 * Relays each UID event's key to AccountSyncManager.removeWorker, so that account's next sync
 * builds a new worker.
 */
package com.elmelia.second;

import com.elmelia.UidListener;

class RemoveSyncListener implements UidListener {
    final AccountSyncManager manager;

    RemoveSyncListener(AccountSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUid(String key) {
        manager.removeWorker(key);
    }
}
