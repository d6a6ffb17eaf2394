/*
 * Caches account preferences by email and reads from AccountPreferencesStorage on the first load
 * of each email. Saves and removals update both the cache and storage. Every method is
 * synchronized on the store, so the map and storage calls are not interleaved.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.Dependencies;
import com.google.inject.Inject;

import java.util.HashMap;

public class AccountPreferencesStore {
	private HashMap<String, AccountPreferences> accounts = new HashMap<String, AccountPreferences>();
	private AccountPreferencesStorage storage;

	@Inject
	public AccountPreferencesStore() {
		storage = Dependencies.get(AccountPreferencesStorage.class);
	}

	public synchronized void save(AccountPreferences preferences) {
		// The cache keeps the passed instance itself, so the caller's later changes to it also
		// reach the cache.
		accounts.put(preferences.email, preferences);
		storage.save(preferences);
	}

	// Returns a copy, so callers never modify the cached instance.
	public synchronized AccountPreferences load(String email) {
		// Storage is asked only when no entry is cached. If storage also returns null, the clone
		// below throws NullPointerException.
		if (accounts.get(email) == null) {
			accounts.put(email, storage.loadByEmail(email));
		}
		return (AccountPreferences) accounts.get(email).clone();
	}

	public synchronized void remove(String email) {
		accounts.remove(email);
		storage.deleteByEmail(email);
	}

}
