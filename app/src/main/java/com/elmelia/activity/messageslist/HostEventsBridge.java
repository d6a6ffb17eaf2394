package com.elmelia.activity.messageslist;

/**
 * Tells the host when a list is opened at its top, so new mail shown there counts as seen.
 */
class HostEventsBridge implements ListOpenedListener {
	final MessagesHostActivity host;

	HostEventsBridge(MessagesHostActivity host) {
		this.host = host;
	}

	@Override
	public void onOpened(MessagesListFragment fragment) {
		host.onScrollToTop(fragment);
	}
}
