package com.elmelia.offline;

public interface PairListener {
	/**
	 * Called when a path is renamed, with its old and new path.
	 */
	void onRename(String fromPath, String toPath);
}
