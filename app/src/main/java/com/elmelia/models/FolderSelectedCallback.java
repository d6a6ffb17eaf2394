/*
 * Callback that hands a chosen FolderType to its listener.
 */
package com.elmelia.models;

public interface FolderSelectedCallback {

	void onFolderSelected(FolderType folder);

}
