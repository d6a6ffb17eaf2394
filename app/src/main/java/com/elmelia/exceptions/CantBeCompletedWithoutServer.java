package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The task needs the server, and the account works offline: the offline session can't complete
 * it on its own.
 */
public class CantBeCompletedWithoutServer extends MessagingException {
	private static final long serialVersionUID = 1L;

	public CantBeCompletedWithoutServer() {
		super("The task can't be completed without the server");
	}
}
