package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The session or accessor doesn't offer this operation.
 */
public class NotSupportedException extends MessagingException {
	private static final long serialVersionUID = 1L;

	public NotSupportedException() {
		super("Not supported");
	}
}
