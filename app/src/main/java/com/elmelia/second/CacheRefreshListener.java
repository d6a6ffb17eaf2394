/*
 * Adapter that forwards each account-name event from the dispatcher to its AccountNameCache, which
 * then rebuilds its list.
 */
package com.elmelia.second;

import com.elmelia.AccountNameListener;

class CacheRefreshListener implements AccountNameListener {
	final AccountNameCache owner;

	CacheRefreshListener(AccountNameCache owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountName(String account) {
		owner.onAccountsChanged(account);
	}
}
