package com.elmelia.activity.menu;

/**
 * The menu's search item was picked.
 */
public interface SearchActionListener {
	void onSearchAction();
}
