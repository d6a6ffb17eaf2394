package com.elmelia.async;

import com.jalnetor.activity.ActivityCallback;

/**
 * Creates and awaits PendingResults, and starts UI work that completes one later.
 */
public class PendingResults {

	public static PendingResult create() {
		return new PendingResult();
	}

	/**
	 * Blocks until the result completes; its error, if any, is thrown here.
	 */
	public static Object await(PendingResult result) throws Exception {
		return Async.awaitResult(result);
	}

	/**
	 * Runs the task on the UI thread. The task completes the result itself (a dialog does so when
	 * dismissed); only a task that fails completes it here, with the error.
	 */
	public static void runOnUiThread(ActivityCallback host, final BackgroundTask task, final PendingResult result) {
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					task.call();
				} catch (Exception e) {
					result.onError(e);
					result.complete();
				}
			}
		});
	}
}
