package com.elmelia.accounts;

/**
 * Told when the folder list is refreshed and when it is reset.
 */
public interface FolderEventListener {
	void onRefresh();

	void onReset();
}
