/*
 * Runnable that switches AccountSetupActivity to manual setup when it runs.
 */
package com.elmelia.activity.account;

class AccountSetupRunnable implements Runnable {
	final AccountSetupActivity activity;

	AccountSetupRunnable(AccountSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startManualSetup();
	}
}
