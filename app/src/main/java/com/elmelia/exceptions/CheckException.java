package com.elmelia.exceptions;

/**
 * A check on a value failed; the text, when there is one, says what was found.
 */
public class CheckException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CheckException() {
	}

	public CheckException(String message) {
		super(message);
	}
}
