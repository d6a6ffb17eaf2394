/*
 * Turns change notifications for the session's account into a display invalidation of the named
 * folder; the list of changed messages that comes with the event is not read.
 */
package com.elmelia.offline;

import java.util.List;

import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.sync.SyncListener;

class MessagesChangedListener implements SyncListener {

	final OfflineMailboxSession session;

	MessagesChangedListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onChanged(String account, String folder, List<OfflineMailboxMessage> messages) {
		if (session.isSameAccount(account)) {
			session.invalidateMessages(folder);
		}
	}

}
