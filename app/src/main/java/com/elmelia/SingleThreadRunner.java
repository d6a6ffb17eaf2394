/*
 * Runs at most one task at a time: startIfIdle returns false while thread is set, and the wrapping
 * ThreadRunnable clears it when the task ends.
 */
package com.elmelia;

import com.jalnetor.commons.threading.TaskRunner;

public class SingleThreadRunner {

	Thread thread;

	synchronized public boolean startIfIdle(Runnable task) {
		if (isRunning()) {
			return false;
		}

		Runnable threadRunnable = new ThreadRunnable(this, task);
		thread = TaskRunner.start(getClass(), threadRunnable);
		return true;
	}

	synchronized public boolean isRunning() {
		return thread != null;
	}

}
