/*
 * Forwards folder-path events to the owning offline message list, but only when the event's
 * account email matches that list's own account.
 */
package com.elmelia.models;

import com.elmelia.FolderPathListener;

class AccountPreferencesChangeListener implements FolderPathListener {
	final OfflineMessagesWithoutContent owner;

	AccountPreferencesChangeListener(OfflineMessagesWithoutContent owner) {
		this.owner = owner;
	}

	@Override
	public void onFolderPath(String accountEmail) {
		if (owner.isAccountEmail(accountEmail)) {
			owner.onAccountPreferencesChange();
		}
	}
}
