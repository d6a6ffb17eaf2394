/*
 * Task that runs IMAP settings detection on AccountSetupActivity for the stored email and
 * password. The completion signal is raised in a finally block, so whoever waits on it is released
 * even when detection throws.
 */
package com.elmelia.activity.account;

import com.elmelia.Protocols;
import com.elmelia.async.CompletionSignal;

class Pop3SetupRunnable implements Runnable {
	final AccountSetupActivity activity;
	private final CompletionSignal signal;
	private final String email;
	private final String password;

	Pop3SetupRunnable(AccountSetupActivity activity, CompletionSignal signal, String email, String password) {
		this.activity = activity;
		this.signal = signal;
		this.email = email;
		this.password = password;
	}

	@Override
	public void run() {
		try {
			activity.detectSettings(Protocols.IMAP, AccountSetupActivity.imapState, email, password);
		} finally {
			signal.onComplete(true);
		}
	}
}
