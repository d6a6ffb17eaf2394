/*
 * Passes a rename request, with the folder path and the new name, to the owning controller's
 * renameFolder.
 */
package com.elmelia.activity.folderslist;

class RenameCallback implements RenameFolderListener {
    final FoldersListController owner;


    RenameCallback(FoldersListController owner) {
        this.owner = owner;
    }


    @Override
    public void onRenameFolder(String path, String newName) {
        owner.renameFolder(path, newName);
    }
}
