/*
 * Completion task for a swipe move; it closes the handler's open swipe.
 */
package com.elmelia.activity.messageslist;

class MoveDoneRunnable implements Runnable {
	final SwipeActionHandler owner;

	MoveDoneRunnable(SwipeActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.closeSwipe();
	}
}
