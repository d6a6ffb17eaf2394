/*
 * A posted step that passes the stored exception to fragment.showLoadError.
 */
package com.elmelia.activity.messageactivity;

class ShowErrorRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final Exception error;

	ShowErrorRunnable(MessageViewerFragment fragment, Exception error) {
		this.fragment = fragment;
		this.error = error;
	}

	@Override
	public void run() {
		fragment.showLoadError(error);
	}
}
