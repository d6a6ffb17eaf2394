package com.elmelia.exceptions;

import java.io.IOException;

/**
 * An HTTP reply of 300 or above from the Exchange server; statusCode is the reply's status
 * (416: the requested range lies past the end of the folder).
 */
public class HttpStatusException extends IOException {
	public final int statusCode;

	public HttpStatusException(int statusCode) {
		super("HTTP status " + statusCode);
		this.statusCode = statusCode;
	}
}
