/*
 * Runs doInBackground through the shared background runner and reports the outcome through
 * callbacks posted to the context.
 */
package com.elmelia.mbox;

import com.jalnetor.activity.ActivityCallback;

/**
 * The constructor posts the scheduling of the work through the context, so creating a subclass instance starts it.
 */
public abstract class TaskRunner {

	private ActivityCallback context;

	public TaskRunner(ActivityCallback context) {
		this.context = context;
		postToUi(new Runnable() {
			@Override
			public void run() {
				com.jalnetor.commons.threading.TaskRunner.execute(TaskRunner.this.getClass(), new StartCallback(TaskRunner.this));
			}
		});
	}

	/**
	 * Success is posted only when doInBackground returns normally, and error only when it throws
	 * an Exception. Completion is posted afterward in every case, even for a throwable that is not
	 * an Exception.
	 */
	final void runTask() {
		try {
			doInBackground();
			postToUi(new SuccessCallback(this));
		}
		catch (Exception e) {
			postToUi(new ErrorCallback(this, e));
		}
		finally {
			postToUi(new CompleteCallback(this));
		}

	}

	private void postToUi(Runnable runnable) {
		context.post(runnable);
	}

	protected void doInBackground() throws Exception {
	}

	protected void onStart() {
	}

	protected void onError(Exception e) {
	}

	protected void onFinish() {
	}

}
