/*
 * Completion task for a swipe delete; it closes the handler's open swipe.
 */
package com.elmelia.activity.messageslist;

class DeleteDoneRunnable implements Runnable {
	final SwipeActionHandler owner;

	DeleteDoneRunnable(SwipeActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.closeSwipe();
	}
}
