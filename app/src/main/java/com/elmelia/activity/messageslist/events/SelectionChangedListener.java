package com.elmelia.activity.messageslist.events;

/**
 * Tells the list's action listeners that a row was checked or unchecked.
 */
public interface SelectionChangedListener {
	void onSelectionChanged(boolean selected);
}
