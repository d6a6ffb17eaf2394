package com.elmelia.messages;

/**
 * A label shown on a message, by its text.
 */
public class MessageLabel {
	public String text;
}
