package com.elmelia.second;

import com.elmelia.AccountsChangedListener;

/**
 * Forwards account changes to the cache, which reloads all accounts whatever account is named.
 */
class CacheRefreshListener implements AccountsChangedListener {
	final AccountNameCache owner;

	CacheRefreshListener(AccountNameCache owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountsChanged(String account) {
		owner.onAccountsChanged(account);
	}
}
