package com.jalnetor.clouds.exceptions;

/**
 * The cloud's host could not be reached.
 */
public class HostException extends CloudException {
	private static final long serialVersionUID = 1L;
}
