package com.sun.mail.imap;

import java.io.IOException;

/**
 * An IOException signalling that there is no content.
 */
public class NoContentException extends IOException {
	/**
	 * Fixed serial version keeps the serialized form stable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Being an IOException, it can be caught by callers that already handle stream errors.
	 */
	public NoContentException(String message) {
		super(message);
	}
}
