/*
 * Runnable posted to the host that invalidates the owner's web view once more, so it repaints on a
 * later pass after status bar changes.
 */
package com.elmelia.av;

class InvalidateRunnable implements Runnable {

	final StatusViewBase owner;

	InvalidateRunnable(StatusViewBase signatureStatusView) {
		owner = signatureStatusView;
	}

	@Override
	public void run() {
		owner.webView.invalidate();
	}
}
