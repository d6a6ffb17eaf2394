package com.elmelia.activity.messageslist;

/**
 * Callback taking an event string and an untyped session id object.
 */
public interface OnEventListener {
	void onEvent(String event, Object sessionId);
}
