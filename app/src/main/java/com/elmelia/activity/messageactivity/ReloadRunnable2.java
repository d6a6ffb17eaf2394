package com.elmelia.activity.messageactivity;

/**
 * Posted on reload: hides the progress dialog.
 */
class ReloadRunnable2 implements Runnable {
	final MessageViewerFragment fragment;

	ReloadRunnable2(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.hideProgressDialog();
	}
}
