package com.elmelia.activity.messageslist.events;

/**
 * Tells the messages list that the selection checkboxes were hidden.
 */
public interface CheckboxesHiddenListener {
	void onHidden();
}
