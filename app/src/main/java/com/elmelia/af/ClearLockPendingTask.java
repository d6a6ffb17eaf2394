/*
 * Unlock callback for LockDialog that clears the manager's pending-lock flag.
 */
package com.elmelia.af;

class ClearLockPendingTask implements Runnable {
	ClearLockPendingTask(LockManager manager) {
		this.manager = manager;
	}

	public void run() {
		manager.lockPending = false;
	}

	final LockManager manager;
}
