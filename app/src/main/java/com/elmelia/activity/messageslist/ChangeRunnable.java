/*
 * Calls the fragment's onPageShown through the listener's owner reference.
 */
package com.elmelia.activity.messageslist;

class ChangeRunnable implements Runnable {
	final ChangeListener owner;

	ChangeRunnable(ChangeListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.onPageShown();
	}
}
