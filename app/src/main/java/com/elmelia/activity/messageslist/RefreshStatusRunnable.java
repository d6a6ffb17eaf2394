/*
 * Runnable posted to the UI thread that makes the listener's controller redraw the status bar from
 * the registry.
 */
package com.elmelia.activity.messageslist;

class RefreshStatusRunnable implements Runnable {
	final StatusChangeListener listener;

	RefreshStatusRunnable(StatusChangeListener statusChangeListener) {
		listener = statusChangeListener;
	}

	@Override
	public void run() {
		listener.controller.updateStatus();
	}
}
