package com.elmelia.events;

/**
 * Told that the folder bar must show its state again.
 */
public interface FolderBarRefreshListener {
	void onRefresh();
}
