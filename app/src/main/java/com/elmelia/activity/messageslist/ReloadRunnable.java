/*
 * Calls the fragment's onPaddingChanged through the listener that created it.
 */
package com.elmelia.activity.messageslist;

class ReloadRunnable implements Runnable {
	final ReloadListener owner;

	ReloadRunnable(ReloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.onPaddingChanged();
	}
}
