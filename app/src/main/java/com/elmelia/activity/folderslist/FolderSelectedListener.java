/*
 * Hands a selected folder row to the fragment, which shows that folder's properties only while the
 * fragment is not suspended.
 */
package com.elmelia.activity.folderslist;

class FolderSelectedListener implements FolderSelectListener {
    final FoldersListFragment owner;

    FolderSelectedListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFolderSelected(FolderItem folder) {
        if (!owner.isSuspended()) {
            owner.showFolderProperties(folder);
        }
    }
}
