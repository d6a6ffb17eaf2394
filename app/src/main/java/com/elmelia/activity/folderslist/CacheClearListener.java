/*
 * Forwards a clear-cache request to the fragment's controller to drop recent entries, but only
 * while the fragment is not suspended.
 */
package com.elmelia.activity.folderslist;

class CacheClearListener implements OnClearCache {
    final FoldersListFragment owner;

    CacheClearListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClearCache() {
        if (!owner.isSuspended()) {
            owner.controller.clearRecent();
        }
    }
}
