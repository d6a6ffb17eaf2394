/*
 * Caches account preferences in memory by email: load fills the map from the store on first use,
 * and every save and remove also goes through to the store. All three methods lock the instance,
 * so a map update and its store call stay together.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;

import java.util.HashMap;

public class AccountPreferencesCache {
    private HashMap<String, AccountPreferences> accounts = new HashMap<String, AccountPreferences>();

    private AccountPreferencesStore store = ServiceLocator.get(AccountPreferencesStore.class);

    @Inject
    public AccountPreferencesCache() {
    }

    public synchronized void save(AccountPreferences prefs) {
        // The caller's own object is kept, not a copy, so edits to it after saving reach later
        // loads without a store write.
        accounts.put(prefs.email, prefs);
        store.save(prefs);
    }

    public synchronized AccountPreferences load(String email) {
        if (null == accounts.get(email)) {
            accounts.put(email, store.loadByEmail(email));
        }
        return (AccountPreferences) accounts.get(email).clone();
    }

    public synchronized void remove(String email) {
        accounts.remove(email);

        store.deleteByEmail(email);
    }
}
