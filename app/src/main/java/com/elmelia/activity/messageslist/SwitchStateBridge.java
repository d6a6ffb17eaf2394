/*
 * Relays menu status changes to the host activity so it can update its list menu.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.menu.MenuStatusListener;

class SwitchStateBridge implements MenuStatusListener {
	final MessagesHostActivity activity;

	SwitchStateBridge(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatusChanged() {
		activity.notifyListMenu();
	}
}
