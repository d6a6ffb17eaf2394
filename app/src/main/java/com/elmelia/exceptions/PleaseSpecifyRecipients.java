package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * Thrown by the senders when an outgoing message has no recipients; the error screen shows its
 * description without the support section.
 */
public class PleaseSpecifyRecipients extends MessagingException {
	private static final long serialVersionUID = 1L;

	public PleaseSpecifyRecipients() {
		super("Please specify recipients");
	}
}
