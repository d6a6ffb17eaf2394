/*
 * Opens the compose screen from the fragment when a compose request arrives, and ignores the
 * request while the fragment is suspended.
 */
package com.elmelia.activity.folderslist;

class ComposeRequestListener implements OnCompose {
    final FoldersListFragment owner;

    ComposeRequestListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompose() {
        if (!owner.isSuspended()) {
            owner.openCompose();
        }
    }
}
