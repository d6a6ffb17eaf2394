/*
 * Carries a context, exception and message callback so that ListItemViews.handleError can run
 * later, as when reportError posts it to the UI thread.
 */
package com.elmelia;

import android.content.Context;

class ErrorRunnable implements Runnable {
	private final Context context;
	private final Exception e;
	private final NameCallback error;

	ErrorRunnable(Context context, Exception e, NameCallback error) {
		this.context = context;
		this.e = e;
		this.error = error;
	}

	@Override
	public void run() {
		ListItemViews.handleError(context, e, error);
	}
}
