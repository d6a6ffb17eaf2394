/*
 * Lazy-cache factory that builds a new OfflineMessagesWithoutContent for an account email the
 * first time that key is requested.
 */
package com.elmelia.models;

import com.elmelia.cache.LazyCache;

class MessagesWithoutContentLoader extends LazyCache {
	final MessagesWithoutContentRegistry owner;

	MessagesWithoutContentLoader(MessagesWithoutContentRegistry owner) {
		this.owner = owner;
	}

	@Override
	protected Object create(Object key) {
		return createMessages((String) key);
	}

	protected OfflineMessagesWithoutContent createMessages(String accountEmail) {
		return new OfflineMessagesWithoutContent(accountEmail);
	}
}
