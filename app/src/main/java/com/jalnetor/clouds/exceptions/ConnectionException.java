package com.jalnetor.clouds.exceptions;

/**
 * The connection to the cloud failed.
 */
public class ConnectionException extends CloudException {
	private static final long serialVersionUID = 1L;
}
