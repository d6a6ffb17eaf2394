package com.jalnetor.clouds.exceptions;

/**
 * The uri is not of a cloud file.
 */
public class IllegalTypeException extends CloudException {
	private static final long serialVersionUID = 1L;
}
