/*
 * Ignores the boolean it receives and hands a ToggleRunnable to ui, which calls the fragment's
 * onSelectionUpdated.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.callbacks.BooleanListener;

class ToggleListener implements BooleanListener {
	final MessagesListFragment owner;

	ToggleListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onValue(boolean value) {
		owner.ui(new ToggleRunnable(this));
	}
}
