/*
 * Finishes the subscription choice when SubscribedFoldersDialog closes. The edited folder keeps
 * its hidden flag only if the user kept it, and it is saved either way. Every other flagged folder
 * the user did not keep has its flag cleared and is saved too.
 */
package com.elmelia;

import android.content.DialogInterface;

import com.elmelia.models.AccountEntry;

import java.util.ArrayList;

class FolderOptionsDismissListener implements DialogInterface.OnDismissListener {
    final FolderOptionsDialog owner;
    private final SubscribedFoldersDialog dialog;
    private final AccountEntry folder;
    private final ArrayList folders;

    FolderOptionsDismissListener(FolderOptionsDialog owner, SubscribedFoldersDialog dialog, AccountEntry folder, ArrayList folders) {
        this.owner = owner;
        this.dialog = dialog;
        this.folder = folder;
        this.folders = folders;
    }

    @Override
    public void onDismiss(DialogInterface dialog1) {
        ArrayList<String> selectedFolders = dialog.getSelectedFolders();
        // Selections are matched by the owner's folder name, the same path that became the edited
        // folder's folderId in the choice dialog.
        if (selectedFolders.contains(owner.folderName)) {
        } else {
            folder.hidden = false;
        }

        owner.saveAsync(folder);
        owner.disableUnchecked(folders, selectedFolders);
    }
}
