package com.jalnetor.clouds.exceptions;

/**
 * More than one file in the folder answers to the requested name.
 */
public class TooManyFilesException extends CloudException {
	private static final long serialVersionUID = 1L;
}
