package com.elmelia.activity.folderslist;

/**
 * Told when a folder row asks to show the folder's children.
 */
public interface FolderNameListener {
	void onChildrenRequested(String folder);
}
