package com.elmelia.activity.menu;

/**
 * The menu asks the message list to show its selection checkboxes.
 */
public interface CheckboxesShownListener {
	void onShown();
}
