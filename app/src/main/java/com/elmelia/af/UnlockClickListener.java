/*
 * Positive-button handler for the lock dialog. Each tap goes to LockDialog.onUnlockAttempt, so a
 * wrong password shows the warning and leaves the dialog open.
 */
package com.elmelia.af;

import android.app.AlertDialog;
import android.view.View;

class UnlockClickListener implements View.OnClickListener {
	private final AlertDialog dialog;
	private final LockDialogViews views;
	private final Runnable onUnlock;

	UnlockClickListener(AlertDialog dialog, LockDialogViews views, Runnable onUnlock) {
		this.dialog = dialog;
		this.views = views;
		this.onUnlock = onUnlock;
	}

	public void onClick(View v) {
		LockDialog.onUnlockAttempt(dialog, views, onUnlock);
	}
}
