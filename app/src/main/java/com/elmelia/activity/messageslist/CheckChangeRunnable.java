/*
 * Runnable queued by CheckChangeListener that calls onSelectionUpdated on that listener's host
 * fragment.
 */
package com.elmelia.activity.messageslist;

class CheckChangeRunnable implements Runnable {
	final CheckChangeListener owner;

	CheckChangeRunnable(CheckChangeListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.host.onSelectionUpdated();
	}
}
