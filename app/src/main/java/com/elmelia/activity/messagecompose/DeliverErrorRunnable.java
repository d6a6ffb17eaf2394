/*
 * Passes a MessagingException to the callback's onError; loadSignatures posts it to the UI thread
 * through runOnUi.
 */
package com.elmelia.activity.messagecompose;

import javax.mail.MessagingException;

class DeliverErrorRunnable implements Runnable {
	private final MessagingException error;
	private final ResultCallback callback;

	DeliverErrorRunnable(ResultCallback callback, MessagingException e) {
		this.callback = callback;
		error = e;
	}

	@Override
	public void run() {
		callback.onError(error);
	}
}
