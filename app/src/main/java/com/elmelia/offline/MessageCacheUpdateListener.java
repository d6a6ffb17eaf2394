/*
 * Passes updated MessageDetails to MessageCache.refreshEntry, which replaces the matching item
 * inside a cached entry.
 */
package com.elmelia.offline;

import com.elmelia.models.MessageDetails;

class MessageCacheUpdateListener implements ModelHandler {
	final MessageCache owner;

	MessageCacheUpdateListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void handle(MessageDetails details) {
		owner.refreshEntry(details);
	}
}
