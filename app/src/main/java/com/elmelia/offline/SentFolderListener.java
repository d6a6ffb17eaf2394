/*
 * When an account-ready callback arrives with the Sent folder type, invalidates the folder under a
 * fixed key; other folder types are ignored.
 */
package com.elmelia.offline;

import com.elmelia.models.AccountReadyCallback;
import com.elmelia.models.FolderType;

class SentFolderListener implements AccountReadyCallback {

	final OfflineMailboxSession session;

	SentFolderListener(OfflineMailboxSession parent) {
		this.session = parent;
	}

	@Override
	public void onAccountReady(FolderType folderType) {
		if (folderType == FolderType.Sent) {
			session.invalidateMessages("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

}
