/*
 * When a folder is subscribed for the session's own account, runs onOfflineMailboxChanged to show
 * and refresh that folder and the views that depend on it; unsubscribe does nothing.
 */
package com.elmelia.offline;

import com.elmelia.mailstore.FolderOperations;

class OfflineMailboxListener implements FolderOperations {

	final OfflineMailboxSession session;

	OfflineMailboxListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void subscribe(final String account, final String folder) {
		if (session.isSameAccount(account)) {
			session.onOfflineMailboxChanged(folder);
		}
	}

	@Override
	public void unsubscribe(String account, String folder) {

	}

}
