package com.elmelia;

/**
 * Thrown when a list is read with a version number that no longer matches it.
 */
public class InvalidVersionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
