/*
 * Calls the fragment's onSelectionUpdated through the owning listener's fragment reference.
 */
package com.elmelia.activity.messageslist;

class ToggleRunnable implements Runnable {
	final ToggleListener owner;

	ToggleRunnable(ToggleListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.onSelectionUpdated();
	}
}
