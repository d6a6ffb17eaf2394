/*
 * Stores a task's result or error and opens a one-shot latch on onFinished, so another thread can
 * await both.
 */
package com.elmelia.async;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.concurrent.CountDownLatch;

public class SyncResult extends ResultCallback {
	public Object result;
	public Exception error;
	/**
	 * Has a count of one, so one SyncResult serves a single call.
	 */
	private CountDownLatch latch = new CountDownLatch(1);

	@Override
	public void onFinished() {
		latch.countDown();
	}

	@Override
	public void onError(Exception exception) {
		this.error = exception;
	}

	@Override
	public void onResult(Object result) {
		this.result = result;
	}

	public void await() {
		CommonHelpers.awaitLatch(latch);
	}
}
