package com.elmelia.activity.home;

import com.elmelia.AccountDeletedListener;

class DefaultAccountListener implements AccountDeletedListener {
    final DefaultAccountStore store;

    DefaultAccountListener(DefaultAccountStore defaultAccountStore) {
        this.store = defaultAccountStore;
    }

    @Override
    public void onAccountDeleted(String email) {
        store.clearDefaultAccountIfMatches(email);
    }
}
