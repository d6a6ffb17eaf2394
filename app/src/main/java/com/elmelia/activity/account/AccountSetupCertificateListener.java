/*
 * Receives the user's answer to a certificate prompt. A refusal stops here. On acceptance,
 * AccountSetupCertificateRunnable is scheduled with the same dialog, email and password.
 */
package com.elmelia.activity.account;

import android.app.Dialog;

import com.elmelia.async.CompletionListener;

class AccountSetupCertificateListener implements CompletionListener {
	final AccountSetupActivity activity;
	private final Dialog dialog;
	private final String email;
	private final String password;

	AccountSetupCertificateListener(AccountSetupActivity activity, Dialog dialog, String email, String password) {
		this.activity = activity;
		this.dialog = dialog;
		this.email = email;
		this.password = password;
	}

	@Override
	public void onComplete(boolean isAccepted) {
		if (!isAccepted)
			return;

		// Dismissing the dialog and continuing setup act on the activity's views, so they are
		// posted to the UI thread instead of running on the caller's thread.
		activity.runOnUiThread(new AccountSetupCertificateRunnable(this, dialog, email, password));
	}
}
