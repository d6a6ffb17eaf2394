package com.elmelia.messages;

/**
 * Where a message came from, by name.
 */
public class MessageSource {
	public String name;
}
