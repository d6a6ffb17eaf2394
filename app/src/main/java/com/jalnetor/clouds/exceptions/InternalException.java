package com.jalnetor.clouds.exceptions;

/**
 * The server's answer did not hold what a step that follows it needs.
 */
public class InternalException extends CloudException {
	public InternalException(String detailMessage) {
		super(detailMessage);
	}
}
