/*
 * Forwards an event that carries an email address to the default-account store, which clears the
 * saved default account when that address matches it.
 */
package com.elmelia.activity.home;

import com.elmelia.UrlCallback;

class DefaultAccountListener implements UrlCallback {
    final DefaultAccountStore store;

    DefaultAccountListener(DefaultAccountStore defaultAccountStore) {
        this.store = defaultAccountStore;
    }

    @Override
    public void onEvent(String email) {
        store.clearDefaultAccountIfMatches(email);
    }
}
