package com.elmelia.exceptions;

/**
 * An argument that the method can't work with (null or out of range); the text names it
 * (and its value).
 */
public class InvalidArgumentException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public InvalidArgumentException(String message) {
		super(message);
	}

	public InvalidArgumentException(String name, Object value) {
		super(String.format("Invalid argument %s = %s", name, value));
	}
}
