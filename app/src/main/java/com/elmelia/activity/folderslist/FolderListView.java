/*
 * View contract for showing folder items, plus a post method for queueing a Runnable.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

public interface FolderListView {
	boolean post(Runnable runnable);

	void showFolders(List<FolderItem> folders);
}
