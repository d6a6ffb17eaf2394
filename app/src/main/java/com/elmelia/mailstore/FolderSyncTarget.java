/*
 * Adapts OfflineMessageStore to SyncTarget for one folder of an account, so uid checks and stored
 * messages are both scoped to that folder. getName reports the account name, not the folder name.
 */
package com.elmelia.mailstore;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;

public class FolderSyncTarget implements SyncTarget {
    private OfflineMessageStore syncService;
    private String folderName;
    private String accountName;

    @Inject
    public FolderSyncTarget(String accountName, String folderName) {
        this.folderName = folderName;
        this.accountName = accountName;
        // Looked up at construction, so the service locator must already provide the store by
        // then.
        this.syncService = ServiceLocator.get(OfflineMessageStore.class);
    }

    @Override
    public boolean hasFolder(String uid) {
        return syncService.hasRawUid(accountName, folderName, uid);
    }

    @Override
    public void syncFolders(OfflineMailboxMessage message) {
        runSync(accountName, folderName, message);
    }

    private void runSync(String accountName, String folderName, OfflineMailboxMessage message) {
        syncService.addMessage(accountName, folderName, message);
    }

    @Override
    public String getName() {
        return accountName;
    }
}
