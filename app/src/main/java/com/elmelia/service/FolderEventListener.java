/*
 * Declares a callback that receives the name of a folder when an event concerns it.
 */
package com.elmelia.service;

public interface FolderEventListener {
	void onFolderEvent(String folder);
}
