/*
 * Callback told that the counts for an account's folder changed.
 */
package com.elmelia.tracking;

public interface FolderCountListener {
	void onFolderCountChanged(String accountId, String folderId);
}
