/*
 * Adapts the shared OfflineMessageStore to the SyncTarget contract for a whole account: uid checks
 * look across the entire account, and each synced message is filed under one constant folder key.
 */
package com.elmelia.mailstore;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;

public class AccountSyncTarget implements SyncTarget {
    private OfflineMessageStore syncService;
    private String accountName;

    @Inject
    public AccountSyncTarget(String accountName) {
        this.accountName = accountName;
        // The store comes from the service locator at construction, so the locator must already
        // provide it before any target is created.
        this.syncService = ServiceLocator.get(OfflineMessageStore.class);
    }

    @Override
    public boolean hasFolder(String uid) {
        return syncService.containsRawUid(accountName, uid);
    }

    @Override
    public void syncFolders(OfflineMailboxMessage message) {
        // account-wide messages are stored under this fixed folder key
        runSync(accountName, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", message);
    }

    private void runSync(String accountName, String path, OfflineMailboxMessage message) {
        syncService.addMessage(accountName, path, message);
    }

    @Override
    public String getName() {
        return accountName;
    }
}
