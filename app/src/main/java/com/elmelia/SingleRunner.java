/*
 * Runs at most one background task at a time. tryStart refuses while thread is set, and
 * RunnableWrapper sets it back to null when the task ends.
 */
package com.elmelia;

import com.jalnetor.commons.threading.BackgroundTasks;

public class SingleRunner {
	Thread thread;

	public synchronized boolean tryStart(Runnable runnable) {
		if (isRunning()) {
			return false;
		}

		thread = BackgroundTasks.start(getClass(), new RunnableWrapper(this, runnable));
		return true;
	}

	public synchronized boolean isRunning() {
		return thread != null;
	}
}
