/*
 * Runs on the UI thread after a certificate is accepted. It clears the activity's discoveryGroup,
 * dismisses the dialog, then calls finishDetection again with the stored email and password.
 */
package com.elmelia.activity.account;

import android.app.Dialog;

class AccountSetupCertificateRunnable implements Runnable {
	final AccountSetupCertificateListener listener;
	private final Dialog dialog;
	private final String email;
	private final String password;

	AccountSetupCertificateRunnable(AccountSetupCertificateListener listener, Dialog dialog, String email,
			String password) {
		this.listener = listener;
		this.dialog = dialog;
		this.email = email;
		this.password = password;
	}

	@Override
	public void run() {
		listener.activity.discoveryGroup = null;
		dialog.dismiss();
		listener.activity.finishDetection(email, password);
	}
}
