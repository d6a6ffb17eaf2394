package com.elmelia.activity.folderslist;

/**
 * Asks the folder list to load its folders again, after a folder was created, renamed or deleted.
 */
public interface ReloadEvent {
	void onReload();
}
