/*
 * Relays search-change events to the host activity as a list state notification.
 */
package com.elmelia.activity.messageslist;

class SyncDoneBridge implements SearchChangedListener {
	final MessagesHostActivity activity;

	SyncDoneBridge(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchChanged() {
		activity.notifyListState();
	}
}
