/*
 * Deferred account selection: when run, it passes the account captured at construction to the
 * activity's selectAccount.
 */
package com.elmelia.activity.home;

import com.elmelia.models.Account;

class BookmarkOpenRunnable implements Runnable {
	final HomeActivity activity;
	private final Account account;

	BookmarkOpenRunnable(HomeActivity activity, Account account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public void run() {
		activity.selectAccount(account);
	}
}
