/*
 * Callback for an event on an account's folder, identified by id.
 */
package com.elmelia.tracking;

public interface FolderEventListener {
	void onFolderEvent(String accountId, String folderId);
}
