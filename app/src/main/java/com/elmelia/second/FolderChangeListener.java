package com.elmelia.second;

/**
 * Told, through the app's bus, that a folder of an account changed (its messages or counts).
 */
public interface FolderChangeListener {
	void onFolderChanged(String email, String folder);
}
