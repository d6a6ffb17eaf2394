/*
 * Static helpers that run a BackgroundTask, either through ThreadUtils.startThread or through the
 * UiHost's ui method, and report its value, exception and completion to a ResultCallback.
 * runForResult pairs a background run with a SyncResult. It blocks the caller until the task
 * finishes, then returns the value or rethrows the exception.
 */
package com.elmelia.async;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.threads.ThreadUtils;

public class Async {
	public static SyncResult newResult() {
		return new SyncResult();
	}

	public static <T> T runForResult(BackgroundTask callable) throws Exception {
		SyncResult result = new SyncResult();
		runInBackground(callable, result);
		return awaitResult(result);
	}

	/**
	 * Blocks until onFinished opens the latch. T is unchecked, so a wrong type shows up as a
	 * ClassCastException where the caller assigns the result.
	 */
	public static <T> T awaitResult(SyncResult result) throws Exception {
		result.await();
		if (result.error != null) {
			throw result.error;
		}
		return (T) result.result;
	}

	public static void runOnUi(UiHost uiHost, final BackgroundTask call, final ResultCallback callback) {
		uiHost.ui(new Runnable() {
			@Override
			public void run() {
				try {
					Object result = call.call();
					callback.onResult(result);
				} catch (Exception e) {
					callback.onError(e);
				} finally {
					callback.onFinished();
				}
			}
		});
	}

	public static void runOnUiInto(UiHost uiHost, final BackgroundTask call, final SyncResult result) {
		uiHost.ui(new Runnable() {
			@Override
			public void run() {
				try {
					Object r = call.call();
					result.onResult(r);
				} catch (Exception e) {
					result.onError(e);
					// On success the task fires onFinished itself, later: PurchaseFlow's chooser does
					// it on dismiss.
					result.onFinished();
				}
			}
		});
	}

	public static void runInBackground(final BackgroundTask call, final ResultCallback callback) {
		ThreadUtils.startThread(Async.class, new Runnable() {
			@Override
			public void run() {
				// onFinished runs in finally, so a waiting SyncResult is released whether the call
				// succeeds or fails.
				try {
					Object result = call.call();
					callback.onResult(result);
				} catch (Exception e) {
					callback.onError(e);
				} finally {
					callback.onFinished();
				}
			}
		});
	}
}
