/*
 * Turns a parent and folder name pair from the bus into a create request, unless the create
 * handler is busy.
 */
package com.elmelia.activity.folderslist;

class FolderPairRelay implements FolderPairListener {
    final FolderCreateHandler owner;

    FolderPairRelay(FolderCreateHandler aFolderCreateHandler) {
        this.owner = aFolderCreateHandler;
    }

    @Override
    public void onFolderPair(String aParent, String aFoldername) {
        if (owner.busy)
            return;

        owner.requestCreate(aParent, aFoldername);
    }
}
