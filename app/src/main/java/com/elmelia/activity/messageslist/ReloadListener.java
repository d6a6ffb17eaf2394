package com.elmelia.activity.messageslist;

class ReloadListener implements ListInsetsListener {
	final MessagesListFragment owner;

	ReloadListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	/**
	 * Hands the padding refresh to ui instead of doing it inside the callback.
	 */
	@Override
	public void onChanged() {
		owner.ui(new ReloadRunnable(this));
	}
}
