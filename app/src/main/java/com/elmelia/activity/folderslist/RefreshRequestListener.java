/*
 * On a refresh request the fragment only stops its sync indicator, and the request is ignored
 * while the fragment is suspended.
 */
package com.elmelia.activity.folderslist;

class RefreshRequestListener implements OnRefresh {
    final FoldersListFragment owner;

    RefreshRequestListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (!owner.isSuspended()) {
            owner.stopSyncIndicator();
        }
    }
}
