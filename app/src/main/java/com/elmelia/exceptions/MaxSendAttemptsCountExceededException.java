package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * Sending a message failed as many times as it may be tried.
 */
public class MaxSendAttemptsCountExceededException extends MessagingException {
	private static final long serialVersionUID = 1L;
}
