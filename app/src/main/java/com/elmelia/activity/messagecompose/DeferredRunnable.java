/*
 * Runnable that, when run, defers a DeferredCheckRunnable through runDeferred, so the key check
 * takes place in a second deferred step.
 */
package com.elmelia.activity.messagecompose;

class DeferredRunnable implements Runnable {
	final MessageComposeActivity owner;

	DeferredRunnable(MessageComposeActivity owner) {
		this.owner = owner;
	}

	public void run() {
		owner.runDeferred(new DeferredCheckRunnable(this));
	}
}
