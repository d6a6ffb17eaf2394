/*
 * Runtime exception whose message starts with "Unexpected", followed by the given object when one
 * is passed.
 */
package com.jalnetor.pgp;

public class UnexpectedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnexpectedException(Object unexpectedEvent) {
		super("Unexpected " + unexpectedEvent);
	}

	public UnexpectedException() {
		super("Unexpected.");
	}
}
