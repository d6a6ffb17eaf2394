/*
 * The base for work that runs off the UI thread and reports back on it. execute hands this task,
 * wrapped in BackgroundTaskRunnable, to TaskRunner, keyed by its runtime class.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.threading.TaskRunner;

public abstract class BackgroundTask {

	private ActivityCallback activity;

	public BackgroundTask(ActivityCallback activity) {
		this.activity = activity;
	}

	public void execute() {
		TaskRunner.start(getClass(), new BackgroundTaskRunnable(this));
	}

	protected void start() {
		// Results go back through activity.runOnUi. A normal return from doWork posts the success
		// runnable; any exception from doWork posts the error runnable with that exception.
		try {
			doWork();
			post(new BackgroundTaskSuccessRunnable(this));
		} catch (Exception error) {
			post(new BackgroundTaskErrorRunnable(this, error));
		}
	}

	protected void onSuccess() throws Exception {
		// override me
	}

	protected void onError(Exception error) {
		// override me
	}

	protected void onFinally() {
		// override me
	}

	private void post(Runnable task) {
		activity.runOnUi(task);
	}

	protected abstract void doWork() throws Exception;
}
