/*
 * Whenever messages are opened, invalidates the unread count and refreshes the widgets, for any
 * account.
 */
package com.elmelia.widgethost;

import com.elmelia.StringCallback;

class MessagesOpenedListener implements StringCallback {
	final WidgetHostImpl host;

	MessagesOpenedListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onString(String account) {
		// The account is ignored; the invalidation and refresh are not limited to one account.
		WidgetHostImpl.logDebug("onMesagesOpened");
		host.invalidateUnreadCount();
		host.fireWidgetRefresh();
	}
}
