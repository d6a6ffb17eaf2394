package com.elmelia.models;

/**
 * Told that the messages of a folder of the given type have changed.
 */
public interface FolderChangedListener {
	void onFolderChanged(FolderType folderType);
}
