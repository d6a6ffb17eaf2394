/*
 * Forwards field-update events to SessionCache.updateField, which updates the default cache and,
 * in conversation mode, a folder cache.
 */
package com.elmelia.offline;

class SessionCacheMessageListener implements MessageFieldListener {
	final SessionCache owner;

	SessionCacheMessageListener(SessionCache sessionCache) {
		owner = sessionCache;
	}

	@Override
	public void onFieldUpdated(String uid, String value) {
		owner.updateField(uid, value);
	}
}
