package com.elmelia.attachments2;

/**
 * Receives one string, such as the name of an entry that changed.
 */
public interface StringListener {
	void accept(String value);
}
