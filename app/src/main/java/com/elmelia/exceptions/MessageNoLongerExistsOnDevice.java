package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The message is not stored on the device any more.
 */
public class MessageNoLongerExistsOnDevice extends MessagingException {
	private static final long serialVersionUID = 1L;
}
