/*
 * Runnable that refreshes the status bar through the listener's presenter when run.
 */
package com.elmelia.activity.messageslist;

class StatusRefreshTask implements Runnable {
	final UiStatusListener listener;

	StatusRefreshTask(UiStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.presenter.refresh();
	}
}
