/*
 * Passes each uid event's account email to the registry, which drops that account's cached list of
 * messages without content.
 */
package com.elmelia.models;

import com.elmelia.UidListener;

class AccountRemovedListener implements UidListener {
	final MessagesWithoutContentRegistry owner;

	AccountRemovedListener(MessagesWithoutContentRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void onUid(String accountEmail) {
		owner.onAccountRemoved(accountEmail);
	}
}
