package com.elmelia.activity.folderslist;

import com.elmelia.accounts.AccountsObserver;

class AccountChangeListener
        implements AccountsObserver {
    final FoldersListFragment owner;

    AccountChangeListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAccountChanged(String oldEmail, String newEmail) {
        owner.post(new AdapterRefreshRunnable(this));
    }
}
