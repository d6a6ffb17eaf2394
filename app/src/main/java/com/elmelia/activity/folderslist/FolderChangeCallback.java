package com.elmelia.activity.folderslist;

/**
 * A tab moved into a folder; position is the first visible row of the list it leaves.
 */
public interface FolderChangeCallback {
	void onFolderChanged(TabType tab, String path, int position);
}
