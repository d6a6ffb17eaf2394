/*
 * Receives the result of a paged header request made by MessageLoader and passes it, together with
 * the message it was requested for, to handleLoaded.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.models.MessageDetails;
import com.elmelia.operations.ResultListener;

class LoadCallback implements ResultListener {
	final MessageLoader loader;
	private final Task request;
	private final MessageDetails original;

	LoadCallback(MessageLoader loader, Task request, MessageDetails original) {
		this.loader = loader;
		this.request = request;
		this.original = original;
	}

	@Override
	public void onResult(Task callback) {
		MessageLoader.trace("2, m = %s, u = %s", request.errorCode, callback.callback);
		// Cancellation is only checked when the result arrives, so the request still runs and its
		// result is dropped here.
		if (loader.cancelled) {
			return;
		}

		MessageLoader.trace("2.2");

		loader.handleLoaded(callback, original);
	}
}
