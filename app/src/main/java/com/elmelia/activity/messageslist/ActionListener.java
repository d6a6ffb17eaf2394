/*
 * Forwards a done notification to the fragment's openHostIfReady, doing nothing else.
 */
package com.elmelia.activity.messageslist;

class ActionListener implements com.elmelia.activity.messageslist.callbacks.DoneListener {
	final MessagesListFragment owner;

	ActionListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.openHostIfReady();
	}
}
