/*
 * Turns a refresh request into a call to the owning controller's refreshFolders.
 */
package com.elmelia.activity.folderslist;

class RefreshCallback implements RefreshListener {
    final FoldersListController owner;


    RefreshCallback(FoldersListController owner) {
        this.owner = owner;
    }


    @Override
    public void onRefresh() {
        owner.refreshFolders();
    }
}
