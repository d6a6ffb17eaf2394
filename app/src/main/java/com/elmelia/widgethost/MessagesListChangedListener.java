/*
 * When the host accepts the changed mailbox, clears all widget state, drops that account's cached
 * message list and publishes an invalidation for it.
 */
package com.elmelia.widgethost;

import com.elmelia.second.FolderChangeListener;
import com.elmelia.widget.api.WidgetInvalidator;

class MessagesListChangedListener implements FolderChangeListener {
	final WidgetHostImpl host;

	MessagesListChangedListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onFolderChanged(String account, String mailbox) {
		if (host.isValidAccount(mailbox)) {
			WidgetHostImpl.logDebug("onMesagesListChanged");
			host.widgetCache.clear();
			host.invalidateAll();
			// Only this account's list entry is removed, while widgetCache is cleared as a whole.
			host.messageListCache.remove(account);
			host.eventDispatcher.getSyncPublisher(WidgetInvalidator.class).invalidate(account);
		}
	}
}
