/*
 * Checked exception that keeps the wrapped Throwable in its own field, not as the standard cause.
 */
package com.elmelia.tests;

public class NestedException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public NestedException(String message, Throwable e) {
		super(message);
		nestedException = e;
	}

	/**
	 * No message is passed, so getMessage returns null.
	 */
	public NestedException(Throwable e) {
		this.nestedException = e;
	}

	public Throwable getNestedException() {
		return nestedException;
	}
}
