/*
 * Returns an account's entry value for a key, preferring name and falling back to path when name
 * is null.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;

public class SettingLookup {

	public static String find(String accountEmail, String key) {
		RecordStore table = ServiceLocator.get(RecordStore.class);
		AccountEntry e = table.find(accountEmail, key);
		// Returns null when the store has no entry for this email and key.
		if (e == null) {
			return null;
		}

		if (e.name == null) {
			return e.path;
		}
		return e.name;
	}

}
