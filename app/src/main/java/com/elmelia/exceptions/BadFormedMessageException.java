package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * A message whose MIME structure can't be parsed, with the parse error as its cause.
 */
public class BadFormedMessageException extends MessagingException {

	private static final long serialVersionUID = 1L;

	public BadFormedMessageException(String message, Exception cause) {
		super(message, cause);
	}
}
