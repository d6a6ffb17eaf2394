/*
 * Runs at most one task at a time on a background thread; tryStart returns false while a task is
 * still running.
 */
package com.elmelia;

import com.jalnetor.commons.threads.ThreadUtils;

public class SingleTaskRunner {

	private Thread thread;

	public synchronized boolean isRunning() {
		return thread != null;
	}

	public synchronized boolean tryStart(final Runnable task) {
		if (isRunning()) {
			return false;
		}
		thread = ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Clears the thread under the same lock in a finally block, so a new start
					// works even if the task throws.
					synchronized (SingleTaskRunner.this) {
						thread = null;
					}
				}
			}
		});
		return true;
	}

}
