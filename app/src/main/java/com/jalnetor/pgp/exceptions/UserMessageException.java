package com.jalnetor.pgp.exceptions;

/**
 * A plugin failure whose message is meant for the user; it crosses the Bundle as an object.
 */
public class UserMessageException extends Exception {
	private static final long serialVersionUID = 1L;

	public UserMessageException(String message) {
		super(message);
	}
}
