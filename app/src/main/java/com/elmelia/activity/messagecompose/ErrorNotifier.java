/*
 * Runnable that holds a MessagingException and hands it to the listener's onError when run.
 * RecipientMatcher.loadIdentities posts it through the activity when a lookup fails.
 */
package com.elmelia.activity.messagecompose;

import javax.mail.MessagingException;

class ErrorNotifier implements Runnable {
	private final IdentitiesLoadListener callback;
	private final javax.mail.MessagingException error;

	ErrorNotifier(IdentitiesLoadListener callback, MessagingException error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		callback.onError(error);
	}
}
