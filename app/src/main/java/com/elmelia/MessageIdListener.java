package com.elmelia;

/**
 * Callback receiving one message ID string.
 */
public interface MessageIdListener {
	public void onMessageId(String messageId);
}
