/*
 * A posted step that hides the fragment's progress dialog.
 */
package com.elmelia.activity.messageactivity;

class RefreshRunnable implements Runnable {

	final MessageViewerFragment fragment;

	RefreshRunnable(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.hideProgressDialog();
	}
}
