package com.elmelia.activity.folderslist;

/**
 * Published by the folders menu for its sync item.
 */
public interface ShowMenuEvent {
	void onShowMenu();
}
