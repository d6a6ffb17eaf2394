/*
 * Work item posted by ChangeCallback that refreshes the activity's attachment list.
 */
package com.elmelia.activity.messagecompose;

class ChangeRunnable implements Runnable {
	final ChangeCallback owner;

	ChangeRunnable(ChangeCallback changeCallback) {
		owner = changeCallback;
	}

	@Override
	public void run() {
		owner.activity.refreshAttachments();
	}
}
