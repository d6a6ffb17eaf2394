package com.elmelia.activity.account;

import android.app.Dialog;

/**
 * When run, hands the stored dialog and email to runAutoConfig.
 */
class DismissDialogRunnable implements Runnable {
	final AccountSetupActivity activity;
	private final Dialog dialog;
	private final String email;

	DismissDialogRunnable(AccountSetupActivity activity, Dialog dialog, String email) {
		this.activity = activity;
		this.dialog = dialog;
		this.email = email;
	}

	@Override
	public void run() {
		activity.runAutoConfig(dialog, email);
	}
}
