/*
 * Forwards a restart request straight to the fragment's restart, with no filtering.
 */
package com.elmelia.activity.messageslist;

class RestartListener implements com.elmelia.activity.messageslist.callbacks.RestartRequestListener {
	final MessagesListFragment owner;

	RestartListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRestart() {
		owner.restart();
	}
}
