/*
 * Hands execute to BackgroundTasks from the constructor, then posts the outcome through the host's
 * runOnUi: onSuccess when doWork returns, onError with the exception when it throws, and onFinally
 * after either one.
 */
package com.elmelia.mbox;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.threading.BackgroundTasks;

public abstract class BackgroundJob {

	private ActivityHost activity;

	public BackgroundJob(ActivityHost activity) {
		this.activity = activity;
		BackgroundTasks.execute(getClass(), new ExecuteRunnable(this));
	}

	final void execute() {
		try {
			doWork();
			post(new SuccessRunnable(this));
		} catch (Exception e) {
			post(new ErrorRunnable(this, e));
		} finally {
			post(new DoneRunnable(this));
		}
	}

	private void post(Runnable r) {
		activity.runOnUi(r);
	}

	protected void doWork() throws Exception {
	}

	protected void onSuccess() {
	}

	protected void onError(Exception e) {
	}

	protected void onFinally() {
	}
}
