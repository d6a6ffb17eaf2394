package com.elmelia.activity.folderslist;

/**
 * A folder's delete was picked from its context menu.
 */
public interface FolderDeleteRequest {
	void onFolderRequest(String folder);
}
