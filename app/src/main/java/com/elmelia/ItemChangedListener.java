package com.elmelia;

/**
 * Event: an item, named by two strings, changed.
 */
public interface ItemChangedListener {
	void onItemChanged(String first, String second);
}
