/*
 * Forwards field-update events from the bus to MessageCache.setMessageField, which writes the
 * value into the cached task's subject.
 */
package com.elmelia.offline;

class CacheFieldListener implements MessageFieldListener {
	final MessageCache owner;

	CacheFieldListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void onFieldUpdated(String messageKey, String value) {
		owner.setMessageField(messageKey, value);
	}
}
