/*
 * Runnable posted by ReloadListener that calls reload on the listener's host fragment.
 */
package com.elmelia.activity.messageslist;

class ReloadRunnable implements Runnable {

	final ReloadListener owner;

	ReloadRunnable(ReloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.host.reload();
	}
}
