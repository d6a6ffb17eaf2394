/*
 * On a shown event, hands a ChangeRunnable to runOnUi, so onPageShown runs from that task.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ShownListener;

class ChangeListener implements ShownListener {
	final MessagesListFragment owner;

	ChangeListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onShown() {
		owner.runOnUi(new ChangeRunnable(this));
	}
}
