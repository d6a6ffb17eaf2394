package com.elmelia.offline;

public interface PairCallback {
	/**
	 * Called with a path and its parent folder path after a change.
	 */
	void onPairChanged(String path, String parentFolderPath);
}
