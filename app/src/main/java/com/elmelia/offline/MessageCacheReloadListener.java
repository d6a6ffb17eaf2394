/*
 * On sync changes, hands the message list to MessageCache.updateMessages for flag copying; the
 * folder and operation arguments go unused.
 */
package com.elmelia.offline;

import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.sync.SyncListener;

import java.util.List;

class MessageCacheReloadListener implements SyncListener {
	final MessageCache owner;

	MessageCacheReloadListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void onChanged(String folder, String op, List<OfflineMailboxMessage> list) {
		owner.updateMessages(list);
	}
}
