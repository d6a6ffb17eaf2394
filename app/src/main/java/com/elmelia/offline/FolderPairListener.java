/*
 * Callback receiving a pair of source and target folder paths.
 */
package com.elmelia.offline;

public interface FolderPairListener {
	void onFolderPair(String sourcePath, String targetPath);
}
