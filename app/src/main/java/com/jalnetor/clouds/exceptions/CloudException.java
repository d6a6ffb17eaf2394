package com.jalnetor.clouds.exceptions;

/**
 * A cloud operation failed (the base of every cloud error).
 */
public class CloudException extends Exception {
	private static final long serialVersionUID = 1L;

	public CloudException() {
		super();
	}

	public CloudException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public CloudException(String detailMessage) {
		super(detailMessage);
	}

	public CloudException(Throwable throwable) {
		super(throwable);
	}
}
