package com.elmelia.second.imap;

import com.elmelia.PairCallback;

/**
 * Passes a folder change (account, folder) of the session's own account to onFolderChanged.
 */
class FolderEventForwarder implements PairCallback {
	private final ImapSession session;

	FolderEventForwarder(ImapSession session) {
		this.session = session;
	}

	@Override
	public void onValues(String email, String folderId) {
		if (session.belongsToAccount(email)) {
			session.onFolderChanged(folderId);
		}
	}
}
