/*
 * Passes a result list to the callback's onResult; loadSignatures posts it to the UI thread
 * through runOnUi.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

class DeliverResultRunnable implements Runnable {
	private final List results;
	private final ResultCallback callback;

	DeliverResultRunnable(ResultCallback callback, List result) {
		this.callback = callback;
		this.results = result;
	}

	@Override
	public void run() {
		callback.onResult(results);
	}
}
