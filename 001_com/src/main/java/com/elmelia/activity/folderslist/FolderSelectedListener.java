package com.elmelia.activity.folderslist;

class FolderSelectedListener implements OnFolderOptions {
    final FoldersListFragment owner;

    FolderSelectedListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFolderOptions(FolderItem folder) {
        if (!owner.isSuspended()) {
            owner.showFolderProperties(folder);
        }
    }
}
