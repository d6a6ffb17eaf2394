package com.elmelia.second;

import com.elmelia.AccountChangedListener;

/**
 * Forwards account changes to the cache, which reloads all accounts whatever account is named.
 */
class CacheRefreshListener implements AccountChangedListener {
	final AccountNameCache owner;

	CacheRefreshListener(AccountNameCache owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountChanged(String account) {
		owner.onAccountsChanged(account);
	}
}
