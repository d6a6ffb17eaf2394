package com.elmelia.tasks.background;

import com.jalnetor.commons.diagnostic.Track;

import java.util.concurrent.Executor;

/**
 * Work submitted to one of the TaskQueues: onRun, then onFinally whatever happened. A failure is
 * logged, not rethrown, so the queue goes on with its next task.
 */
public abstract class BackgroundTask implements Runnable {

	protected abstract void onRun() throws Exception;

	protected void onFinally() {
	}

	public void submit(Executor queue) {
		queue.execute(this);
	}

	@Override
	public void run() {
		try {
			onRun();
		} catch (Exception e) {
			Track.it(e);
		} finally {
			onFinally();
		}
	}
}
