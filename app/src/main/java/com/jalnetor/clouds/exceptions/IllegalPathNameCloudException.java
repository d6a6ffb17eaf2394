package com.jalnetor.clouds.exceptions;

/**
 * The path name holds characters the cloud does not allow.
 */
public class IllegalPathNameCloudException extends CloudException {
	private static final long serialVersionUID = 1L;
}
