package com.elmelia.exceptions;

/**
 * The item asked for (a message at a position, a folder) no longer exists.
 */
public class ObjectIsGoneException extends Exception {
	private static final long serialVersionUID = 1L;

	public ObjectIsGoneException() {
	}

	public ObjectIsGoneException(String message) {
		super(message);
	}
}
