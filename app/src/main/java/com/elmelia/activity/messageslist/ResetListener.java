/*
 * Clearable whose clear call resets the host fragment's list through resetList.
 */
package com.elmelia.activity.messageslist;

class ResetListener implements Clearable {

	final MessagesListFragment host;

	ResetListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void clear() {
		host.resetList();
	}
}
