/*
 * Forwards each uid event to its owning SettingsCache, which evicts that key's cached value.
 */
package com.elmelia;

class CacheKeyChangedListener implements UidListener {
	final SettingsCache owner;

	CacheKeyChangedListener(SettingsCache settingsCache) {
		this.owner = settingsCache;
	}

	@Override
	public void onUid(String key) {
		owner.onKeyChanged(key);
	}
}
