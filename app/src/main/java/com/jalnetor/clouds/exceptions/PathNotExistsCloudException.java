package com.jalnetor.clouds.exceptions;

/**
 * The path does not exist in the cloud.
 */
public class PathNotExistsCloudException extends CloudException {
	private static final long serialVersionUID = 1L;
}
