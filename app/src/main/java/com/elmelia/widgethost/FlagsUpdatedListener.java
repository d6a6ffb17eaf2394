/*
 * On sync changes to a folder the host accepts, clears the whole widget cache and asks widgets to
 * refresh.
 */
package com.elmelia.widgethost;

import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.sync.SyncListener;

import java.util.List;

class FlagsUpdatedListener implements SyncListener {
	final WidgetHostImpl host;

	FlagsUpdatedListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onChanged(String account, String folder, List<OfflineMailboxMessage> messages) {
		// The folder, not the account, is what isValidAccount checks; the message list is not
		// used.
		if (host.isValidAccount(folder)) {
			WidgetHostImpl.logDebug("onFlagsUpdatedBySynchronizer");
			host.widgetCache.clear();
			host.fireWidgetRefresh();
		}
	}
}
