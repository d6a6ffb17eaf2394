package com.elmelia.messages;

/**
 * Refers to a message by its number.
 */
public class MessageReference {
	public int number;
}
