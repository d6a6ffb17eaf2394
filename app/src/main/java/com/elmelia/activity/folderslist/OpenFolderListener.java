package com.elmelia.activity.folderslist;

/**
 * Asks the host to open a folder of an account.
 */
public interface OpenFolderListener {
	void onOpenFolder(String email, String path);
}
