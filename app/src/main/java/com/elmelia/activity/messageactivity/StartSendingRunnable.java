/*
 * A posted step that calls fragment.startSending.
 */
package com.elmelia.activity.messageactivity;

class StartSendingRunnable implements Runnable {

	final MessageViewerFragment fragment;

	StartSendingRunnable(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.startSending();
	}
}
