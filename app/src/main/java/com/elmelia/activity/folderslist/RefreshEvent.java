package com.elmelia.activity.folderslist;

/**
 * The menu's refresh request, forwarded from the host's bus to the current tab's bus.
 */
public interface RefreshEvent {
	void onRefreshRequested();
}
