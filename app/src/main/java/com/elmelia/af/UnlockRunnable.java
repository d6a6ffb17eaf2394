/*
 * Runs the same unlock attempt as UnlockClickListener, packaged as a Runnable for the password
 * field's keyboard done action.
 */
package com.elmelia.af;

import android.app.AlertDialog;

class UnlockRunnable implements Runnable {
	private final AlertDialog dialog;
	private final LockDialogViews views;
	private final Runnable onUnlock;

	UnlockRunnable(AlertDialog dialog, LockDialogViews views, Runnable onUnlock) {
		this.dialog = dialog;
		this.views = views;
		this.onUnlock = onUnlock;
	}

	public void run() {
		LockDialog.onUnlockAttempt(dialog, views, onUnlock);
	}
}
