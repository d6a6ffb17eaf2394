/*
 * Passes an event's email address to the compose-account store, which clears the saved default
 * compose account when the address matches it.
 */
package com.elmelia.activity.home;

import com.elmelia.UrlCallback;

class DefaultComposeAccountListener implements UrlCallback {
    final DefaultComposeAccountStore store;

    DefaultComposeAccountListener(DefaultComposeAccountStore defaultComposeAccountStore) {
        this.store = defaultComposeAccountStore;
    }

    @Override
    public void onEvent(String email) {
        store.clearDefaultComposeAccountIfMatches(email);
    }
}
