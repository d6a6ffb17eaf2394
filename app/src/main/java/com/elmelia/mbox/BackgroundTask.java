/*
 * Runs doInBackground on a thread started from the constructor, then posts the outcome to the UI
 * through the ActivityHost: onSuccess or onError, followed by onFinally in both cases.
 */
package com.elmelia.mbox;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.threads.ThreadUtils;

public abstract class BackgroundTask {

	private ActivityHost activity;

	public BackgroundTask(ActivityHost activity) {
		this.activity = activity;

		// Work starts as soon as the object is built; there is no separate start call, so creating
		// an instance is enough to run it.
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	private void runOnUi(Runnable r) {
		activity.runOnUi(r);
	}

	private void execute() {
		try {
			doInBackground();
			runOnUi(new Runnable() {
				@Override
				public void run() {
					onSuccess();
				}
			});
		} catch (final Exception e) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					onError(e);
				}
			});
		} finally {
			// Posted from the finally block, so it is queued after the success or error callback
			// for the same run.
			runOnUi(new Runnable() {
				@Override
				public void run() {
					onFinally();
				}
			});
		}
	}

	protected void doInBackground() throws Exception {
	}

	protected void onError(Exception e) {
	}

	protected void onSuccess() {
	}

	protected void onFinally() {
	}

}
