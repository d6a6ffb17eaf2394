package com.elmelia.widgethost;

import com.elmelia.cache.UnreadCountListener;

class MessageMovedListener implements UnreadCountListener {
	final WidgetHostImpl host;

	MessageMovedListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onUnreadChanged(String account, String mailbox) {
		// Only mailboxes accepted by the host trigger an unread count update.
		if (host.isValidAccount(mailbox)) {
			host.onUnreadCountChanged(account);
		}
	}
}
