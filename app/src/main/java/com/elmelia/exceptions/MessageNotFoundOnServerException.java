/*
 * A messaging exception that carries the localized message-not-found-on-server text, so callers
 * that catch MessagingException also receive it.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

import javax.mail.MessagingException;

public class MessageNotFoundOnServerException extends MessagingException {
	private static final long serialVersionUID = 1L;

	public MessageNotFoundOnServerException() {
		super(Strings.messageNotFoundOnServer());
	}
}
