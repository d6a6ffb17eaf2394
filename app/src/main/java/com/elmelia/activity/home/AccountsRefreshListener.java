/*
 * On each account sync, posts a runnable through the adapter's activity that redraws the accounts
 * list; sync completion is ignored.
 */
package com.elmelia.activity.home;

import com.elmelia.second.SyncListener;

class AccountsRefreshListener implements SyncListener {
	final AccountsAdapter adapter;

	AccountsRefreshListener(AccountsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSyncAccount(String account) {
		adapter.activity.post(new AccountsRefreshRunnable(this));
	}

	@Override
	public void onSyncDone() {
	}
}
