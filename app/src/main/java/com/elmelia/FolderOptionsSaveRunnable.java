/*
 * Saves one folder entry by calling saveFolder with the owner dialog's account, folder, service
 * and loaded options, all read when run rather than when created.
 */
package com.elmelia;

import com.elmelia.models.AccountEntry;

class FolderOptionsSaveRunnable implements Runnable {
    final FolderOptionsDialog owner;
    private final AccountEntry folder;

    FolderOptionsSaveRunnable(FolderOptionsDialog owner, AccountEntry folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public void run() {
        FolderOptionsDialog.saveFolder(owner.accountName, owner.folderName, owner.folderService, folder, owner.folderOptions);
    }
}
