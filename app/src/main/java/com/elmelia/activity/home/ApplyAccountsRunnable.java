/*
 * Carries the account list and the email-to-color map built by LoadAccountsRunnable, and hands
 * both to the activity's applyAccounts when run.
 */
package com.elmelia.activity.home;

import java.util.ArrayList;
import java.util.HashMap;

class ApplyAccountsRunnable implements Runnable {
	final LoadAccountsRunnable listener;
	private final ArrayList accounts;
	private final HashMap colors;

	ApplyAccountsRunnable(LoadAccountsRunnable listener, ArrayList accounts, HashMap colors) {
		this.listener = listener;
		this.accounts = accounts;
		this.colors = colors;
	}

	@Override
	public void run() {
		listener.activity.applyAccounts(accounts, colors);
	}
}
