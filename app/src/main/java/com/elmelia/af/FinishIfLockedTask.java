/*
 * Dismiss callback for LockDialog. If the lock is still pending, meaning no successful unlock
 * cleared it first, it finishes the activity that showed the dialog.
 */
package com.elmelia.af;

import android.app.Activity;

class FinishIfLockedTask implements Runnable {
	FinishIfLockedTask(LockManager manager, Activity referenceActivity) {
		this.manager = manager;
		this.referenceActivity = referenceActivity;
	}

	public void run() {
		if (manager.lockPending) {
			referenceActivity.finish();
		}
	}

	final LockManager manager;

	private final Activity referenceActivity;
}
