/*
 * Relays account-change events to the host activity as a list event notification.
 */
package com.elmelia.activity.messageslist;

class FolderChangeBridge implements AccountChangedListener {
	final MessagesHostActivity activity;

	FolderChangeBridge(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountChanged() {
		activity.notifyListEvent();
	}
}
