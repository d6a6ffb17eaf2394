/*
 * Forwards a refresh request to the fragment's onRefreshRequested without any checks.
 */
package com.elmelia.activity.messageslist;

class RefreshListener implements RefreshRequestListener {
	final MessagesListFragment owner;

	RefreshListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRequested() {
		owner.onRefreshRequested();
	}
}
