/*
 * On a menu status change, calls the fragment's refreshAfterSync with no checks.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.menu.MenuStatusListener;

class UpdateListener implements MenuStatusListener {
	final MessagesListFragment owner;

	UpdateListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onStatusChanged() {
		owner.refreshAfterSync();
	}
}
