package com.elmelia.activity.messageslist.events;

/**
 * Asks the messages list to open the thread of the selected message.
 */
public interface ThreadOpenRequestListener {
	void onRequest();
}
