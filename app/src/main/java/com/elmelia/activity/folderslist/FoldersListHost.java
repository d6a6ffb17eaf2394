/*
 * Callbacks a folder loader needs: a way to run work on the UI thread and a sink for the loaded
 * folders.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

public interface FoldersListHost {
	void runOnUi(Runnable action);

	void onFoldersLoaded(List<FolderItem> folders);
}
