package com.elmelia.sanebox;

public interface FolderCallback {
	/**
	 * Receives the caller's old server path and the picked folder path.
	 */
	void onFolderPicked(String[] serverPath, String folder);
}
