package com.elmelia.second;

/**
 * Forwards a changed message list (account, folder) to the inbox. While a delete is running the
 * event is dropped: the delete clears and refreshes once itself when the last one finishes.
 */
class MessagesListListener implements PairListener {

	final CombinedInbox owner;

	MessagesListListener(CombinedInbox combinedInbox) {
		this.owner = combinedInbox;
	}

	@Override
	public void onPair(String email, String path) {
		if (!owner.busyCounter.isIdle()) {
			return;
		}
		owner.onMessagesListChanged(email, path);
	}
}
