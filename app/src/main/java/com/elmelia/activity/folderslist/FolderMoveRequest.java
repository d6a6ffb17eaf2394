package com.elmelia.activity.folderslist;

/**
 * A new subfolder was asked for under the given folder.
 */
public interface FolderMoveRequest {
	void onNameChanged(String name);
}
