/*
 * Forwards account-change events to its AccountWatcher, which refreshes only for the account it
 * watches.
 */
package com.elmelia.mailparse;

import com.elmelia.FolderPathListener;

class AccountChangeListener implements FolderPathListener {

	final AccountWatcher owner;

	AccountChangeListener(AccountWatcher value) {
		owner = value;
	}

	@Override
	public void onAccountChanged(String account) {
		if (owner.isAccount(account))
			owner.refresh();
	}

}
