/*
 * Defers crypto error handling to ViewHelpers.handleCryptoError, so that reportError can post it
 * to the UI thread; onDone receives any text message that results.
 */
package com.elmelia;

import android.content.Context;

class ErrorReportRunnable implements Runnable {
	private final Context context;
	private final Exception error;
	private final StringCallback onDone;

	ErrorReportRunnable(Context context, Exception error, StringCallback onDone) {
		this.context = context;
		this.error = error;
		this.onDone = onDone;
	}

	@Override
	public void run() {
		ViewHelpers.handleCryptoError(context, error, onDone);
	}
}
