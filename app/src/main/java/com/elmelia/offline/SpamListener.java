/*
 * On a spam reset, drops the account's message cache from the registry and clears the session
 * cache for a fixed folder key. It then invalidates and broadcasts that folder.
 */
package com.elmelia.offline;

import com.elmelia.spam.SpamResetListener;

class SpamListener implements SpamResetListener {

	final OfflineMailboxSession session;

	SpamListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onReset() {
		MessageCacheRegistry.removeCache(session.account2);
		SessionCache folderCache = session
				.getOfflineFolder("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		folderCache.clearAll();
		session.invalidateMessages("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

}
