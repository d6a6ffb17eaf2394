package com.elmelia.exceptions;

/**
 * The server answered an HTTP request with a status that is not a success (300 or above).
 */
public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public final int statusCode;

	public HttpStatusException(int statusCode) {
		super("HTTP status " + statusCode);
		this.statusCode = statusCode;
	}
}
