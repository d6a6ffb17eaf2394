package com.elmelia.activity.folderslist;

/**
 * Published on the tab's bus when the folders fragment is destroyed.
 */
public interface DestroyEvent {
	void onDestroyed();
}
