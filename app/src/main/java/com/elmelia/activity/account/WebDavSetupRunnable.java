/*
 * Task that runs POP3 settings detection on AccountSetupActivity for the stored email and
 * password. The completion signal is raised in a finally block, so whoever waits on it is released
 * even when detection throws.
 */
package com.elmelia.activity.account;

import com.elmelia.Protocols;
import com.elmelia.async.CompletionSignal;

class WebDavSetupRunnable implements Runnable {
	final AccountSetupActivity activity;
	private final CompletionSignal signal;
	private final String email;
	private final String password;

	WebDavSetupRunnable(AccountSetupActivity activity, CompletionSignal signal, String email, String password) {
		this.activity = activity;
		this.signal = signal;
		this.email = email;
		this.password = password;
	}

	@Override
	public void run() {
		try {
			activity.detectSettings(Protocols.POP3, AccountSetupActivity.pop3State, email, password);
		} finally {
			signal.onComplete(true);
		}
	}

}
