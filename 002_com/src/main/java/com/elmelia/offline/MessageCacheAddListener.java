package com.elmelia.offline;

import com.elmelia.models.MessageDetails;

/**
 * New message details are appended to the matching folder's cached list.
 */
class MessageCacheAddListener implements ModelListener {
	final MessageCache owner;

	MessageCacheAddListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void onModel(MessageDetails details) {
		owner.addEntry(details);
	}
}
