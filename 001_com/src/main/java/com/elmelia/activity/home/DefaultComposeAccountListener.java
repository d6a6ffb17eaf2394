package com.elmelia.activity.home;

import com.elmelia.AccountDeletedListener;

class DefaultComposeAccountListener implements AccountDeletedListener {
    final DefaultComposeAccountStore store;

    DefaultComposeAccountListener(DefaultComposeAccountStore defaultComposeAccountStore) {
        this.store = defaultComposeAccountStore;
    }

    @Override
    public void onAccountDeleted(String email) {
        store.clearDefaultComposeAccountIfMatches(email);
    }
}
