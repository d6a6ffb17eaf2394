/*
 * On any sync-completed event, invalidates every enabled folder of the session's account; no
 * account check is made here.
 */
package com.elmelia.offline;

import com.elmelia.second.MailboxesSyncListener;

class MailboxSyncListener implements MailboxesSyncListener {

	final OfflineMailboxSession session;

	MailboxSyncListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onSynced() {
		session.updateAllMailboxes();
	}

}
