package com.jalnetor.clouds.exceptions;

/**
 * The cloud refused the sign-in or the token.
 */
public class AuthorizationFailedException extends CloudException {
	private static final long serialVersionUID = 1L;

	public AuthorizationFailedException() {
	}

	public AuthorizationFailedException(String detailMessage) {
		super(detailMessage);
	}
}
