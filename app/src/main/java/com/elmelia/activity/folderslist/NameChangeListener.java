/*
 * On a name change request, selects the named folder unless FolderOperations already has one
 * loaded.
 */
package com.elmelia.activity.folderslist;

class NameChangeListener implements FolderMoveRequest {
    final FolderOperations owner;

    NameChangeListener(FolderOperations aFolderOperations) {
        this.owner = aFolderOperations;
    }

    @Override
    public void onNameChanged(String name) {
        if (owner.loaded)
            return;

        owner.onFolderSelected(name);
    }
}
