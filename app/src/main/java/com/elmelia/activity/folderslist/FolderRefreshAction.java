/*
 * On a folder action, reselects the current folder from callbacks, but only while FolderOperations
 * reports nothing loaded.
 */
package com.elmelia.activity.folderslist;

class FolderRefreshAction implements FolderActionListener {
    final FolderOperations owner;

    FolderRefreshAction(FolderOperations aFolderOperations) {
        owner = aFolderOperations;
    }

    @Override
    public void onAction() {
        if (!owner.loaded) {
            owner.onFolderSelected(owner.callbacks.getFolder());
        }
    }
}
