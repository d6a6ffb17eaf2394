/*
 * Ignores both emails and hands a new AdapterRefreshRunnable, built with this listener, to the
 * fragment's post method, so the refresh runs later and not inside this callback.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.tracking.FolderCountListener;

class AccountChangeListener
        implements FolderCountListener {
    final FoldersListFragment owner;

    AccountChangeListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFolderCountChanged(String oldEmail, String newEmail) {
        owner.post(new AdapterRefreshRunnable(this));
    }
}
