/*
 * Forwards account-list changes to the folder list presenter, reloading it only when the
 * presenter's listenerC is set.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.models.AccountsListener;

class AccountsChangedListener implements AccountsListener {
	final FoldersListPresenter3 owner;

	AccountsChangedListener(FoldersListPresenter3 owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountsChanged() {
		if (owner.listenerC != null) {
			owner.reload();
		}
	}
}
