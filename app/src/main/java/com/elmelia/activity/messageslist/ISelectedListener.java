package com.elmelia.activity.messageslist;

/**
 * Told whether the user went through with a choice (a delete asked from a swiped row).
 */
public interface ISelectedListener {
	void onSelected(boolean ok);
}
