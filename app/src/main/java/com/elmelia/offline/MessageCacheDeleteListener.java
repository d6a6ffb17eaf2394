/*
 * When a message is saved, removes the cached entry whose key equals the saved message's id
 * string.
 */
package com.elmelia.offline;

import com.elmelia.tnef.MessageSavedListener;

class MessageCacheDeleteListener implements MessageSavedListener {
	final MessageCache owner;

	MessageCacheDeleteListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void onMessageSaved(String messageId) {
		owner.removeKey(messageId);
	}
}
