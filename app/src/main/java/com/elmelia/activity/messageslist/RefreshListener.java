/*
 * Answers a refresh-requested event by calling refresh on the host fragment directly, on whatever
 * thread fires the event.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.events.RefreshRequested;

class RefreshListener implements RefreshRequested {
	final MessagesListFragment host;

	RefreshListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onRefreshRequested() {
		host.refresh();
	}
}
