/*
 * Runnable that tells the viewer fragment to reload when run.
 */
package com.elmelia.activity.messageactivity;

class ReloadRunnable implements Runnable {
	final MessageViewerFragment activity;

	ReloadRunnable(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reload();
	}
}
