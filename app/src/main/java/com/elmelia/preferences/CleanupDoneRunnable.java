/*
 * Carries a finished task's status and passes it to the cleanup activity's onPreloadDone when run,
 * so the call happens wherever this Runnable is executed.
 */
package com.elmelia.preferences;

import com.elmelia.cleanup.TaskStatus;

class CleanupDoneRunnable implements Runnable {
	final CleanupProgressListener listener;
	private final TaskStatus error;

	CleanupDoneRunnable(CleanupProgressListener listener, TaskStatus error) {
		this.listener = listener;
		this.error = error;
	}

	@Override
	public void run() {
		listener.owner.onPreloadDone(error);
	}
}
