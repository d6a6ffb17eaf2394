package com.elmelia.second.imap;

import javax.mail.MessagingException;

/**
 * A folder of the session could not be opened or reopened; SessionControllerWithState drops the
 * connection on it and rethrows.
 */
public class SoftConnectException extends MessagingException {

	public SoftConnectException(Exception cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
