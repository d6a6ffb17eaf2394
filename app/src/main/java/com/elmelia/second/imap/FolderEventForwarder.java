package com.elmelia.second.imap;

import com.elmelia.KeyValueCallback;

/**
 * Passes a folder's changed options (account, folder), as RecordStore raises them, of the
 * session's own account to onFolderChanged.
 */
class FolderEventForwarder implements KeyValueCallback {
	private final ImapSession session;

	FolderEventForwarder(ImapSession session) {
		this.session = session;
	}

	@Override
	public void onKeyValue(String email, String folderId) {
		if (session.belongsToAccount(email)) {
			session.onFolderChanged(folderId);
		}
	}
}
