package com.elmelia.exceptions;

/**
 * A wait for a task's result ran out of time.
 */
public class TimeoutRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TimeoutRuntimeException(String message) {
		super(message);
	}
}
