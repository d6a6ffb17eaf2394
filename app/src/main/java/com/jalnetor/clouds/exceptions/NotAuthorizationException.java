package com.jalnetor.clouds.exceptions;

/**
 * No account is signed in to the cloud.
 */
public class NotAuthorizationException extends CloudException {
	private static final long serialVersionUID = 1L;
}
