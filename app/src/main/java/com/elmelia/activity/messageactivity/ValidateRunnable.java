package com.elmelia.activity.messageactivity;

/**
 * Runs the validation in the background: startSending checks the message and clears the
 * validating flag when it fails.
 */
class ValidateRunnable implements Runnable {
	final MessageViewerFragment fragment;

	ValidateRunnable(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.startSending();
	}
}
