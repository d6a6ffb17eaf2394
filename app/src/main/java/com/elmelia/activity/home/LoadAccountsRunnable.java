/*
 * Reads the account list and maps each email to its color, then posts ApplyAccountsRunnable so
 * that the activity applies both together.
 */
package com.elmelia.activity.home;

import com.elmelia.models.Account;

import java.util.ArrayList;
import java.util.HashMap;

class LoadAccountsRunnable implements Runnable {
	final HomeActivity activity;

	LoadAccountsRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
			ArrayList<Account> accounts = activity.accounts.getAccountList();
			HashMap colors = new HashMap();
			// Duplicate emails share one map key, so the later entry overwrites the earlier one.
			// An empty list still posts, with an empty map.
			for (Account account : accounts) {
				colors.put(account.email, activity.accountColors.getColor(account.email));
			}
			activity.post(new ApplyAccountsRunnable(this, accounts, colors));
	}
}
