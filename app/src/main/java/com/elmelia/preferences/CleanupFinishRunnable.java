/*
 * When run, calls saveAndFinish on the activity reached through the owning CleanupRunnable.
 */
package com.elmelia.preferences;

class CleanupFinishRunnable implements Runnable {
	final CleanupRunnable owner;

	CleanupFinishRunnable(CleanupRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.saveAndFinish();
	}
}
