/*
 * Forwards a reload request to the fragment's onReloadRequested without any filtering.
 */
package com.elmelia.activity.messageslist;

class RefreshListener2 implements ReloadRequestListener {
	final MessagesListFragment owner;

	RefreshListener2(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRequested() {
		owner.onReloadRequested();
	}
}
