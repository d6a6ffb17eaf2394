/*
 * Forwards each account-name event to its owning SettingsCache, which evicts that key's cached
 * value.
 */
package com.elmelia;

class CacheKeyRemovedListener implements AccountNameListener {
	final SettingsCache owner;

	CacheKeyRemovedListener(SettingsCache settingsCache) {
		this.owner = settingsCache;
	}

	@Override
	public void onAccountName(String key) {
		owner.onKeyRemoved(key);
	}
}
