/*
 * Starts a sync from the fragment on request, unless the fragment is suspended.
 */
package com.elmelia.activity.folderslist;

class SyncRequestListener implements OnSync {
    final FoldersListFragment owner;

    SyncRequestListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSync() {
        if (!owner.isSuspended()) {
            owner.startSync();
        }
    }
}
