package com.jalnetor.clouds.exceptions;

/**
 * An item of that name already stands at the path.
 */
public class ConflictPathNameCloudException extends CloudException {
	private static final long serialVersionUID = 1L;
}
