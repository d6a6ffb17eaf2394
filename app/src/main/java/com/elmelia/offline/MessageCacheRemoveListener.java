/*
 * Removes the cached entry for each ItemKey delivered by a parsed-uids event, matching on the
 * key's string.
 */
package com.elmelia.offline;

import com.elmelia.ItemKey;

class MessageCacheRemoveListener implements ParsedUidsListener {
	final MessageCache owner;

	MessageCacheRemoveListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void onParsedUids(ItemKey key) {
		owner.removeMessage(key);
	}
}
