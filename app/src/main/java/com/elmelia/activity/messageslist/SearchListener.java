/*
 * Answers each SearchRequested event by calling onRetryClick on the host fragment, synchronously
 * on the firing thread.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.events.SearchRequested;

class SearchListener implements SearchRequested {
	final MessagesListFragment host;

	SearchListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onSearch() {
		host.onRetryClick();
	}
}
