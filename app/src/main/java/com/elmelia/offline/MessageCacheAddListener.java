package com.elmelia.offline;

import com.elmelia.models.ComposeState;

/**
 * A new draft is appended to the cached list of the message it answers.
 */
class MessageCacheAddListener implements ModelListener {
	final MessageCache owner;

	MessageCacheAddListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void onModelUpdated(ComposeState draft) {
		owner.addEntry(draft);
	}
}
