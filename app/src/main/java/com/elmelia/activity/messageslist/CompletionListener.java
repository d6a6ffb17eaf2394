/*
 * On a checked change, hands a CompletionRunnable to runOnUi, which calls the fragment's
 * onSelectionCleared.
 */
package com.elmelia.activity.messageslist;

class CompletionListener implements CheckedChangedListener {
	final MessagesListFragment owner;

	CompletionListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.runOnUi(new CompletionRunnable(this));
	}
}
