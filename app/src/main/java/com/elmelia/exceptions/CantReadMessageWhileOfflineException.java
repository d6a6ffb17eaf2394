package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * A message body was asked for while the account works offline; the cause is the connection
 * failure that made it offline. The message lists show their offline notice for it.
 */
public class CantReadMessageWhileOfflineException extends MessagingException {
	private static final long serialVersionUID = 1L;

	public CantReadMessageWhileOfflineException(String message, Exception cause) {
		super(message, cause);
	}
}
