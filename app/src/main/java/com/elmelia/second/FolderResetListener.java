/*
 * Hands each folder action's account and folder ids straight to the AccountSyncManager given at
 * construction, through its resetAccountChecked.
 */
package com.elmelia.second;

import javax.mail.MessagingException;

class FolderResetListener implements FolderAction {

    /**
     * Set once by the constructor, so every run call goes to this same manager.
     */
    final AccountSyncManager manager;

    FolderResetListener(AccountSyncManager manager) {
        this.manager = manager;
    }

    /**
     * A changed folder is always synced again.
     */
    @Override
    public void run(String accountId, String folderId) throws MessagingException {
        manager.resetAccountChecked(accountId, folderId);
    }
}
