package com.jalnetor.pgp.exceptions;

/**
 * The passphrase given for a secret key was wrong.
 */
public class InvalidPasswordException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidPasswordException(String message) {
		super(message);
	}
}
