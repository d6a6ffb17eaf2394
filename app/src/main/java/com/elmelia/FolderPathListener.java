/*
 * Callback receiving a single folder path string.
 */
package com.elmelia;

public interface FolderPathListener {
	public void onFolderPath(String folderPath);
}
