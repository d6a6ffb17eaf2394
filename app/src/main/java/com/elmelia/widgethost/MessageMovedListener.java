/*
 * Tells the host the unread count changed for an account, only when isValidAccount accepts the
 * mailbox.
 */
package com.elmelia.widgethost;

import com.elmelia.callbacks.PairListener;

class MessageMovedListener implements PairListener {
	final WidgetHostImpl host;

	MessageMovedListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onPair(String account, String mailbox) {
		if (host.isValidAccount(mailbox)) {
			host.onUnreadCountChanged(account);
		}
	}
}
