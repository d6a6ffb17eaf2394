/*
 * A messaging exception whose message is the localized disconnected text from Strings.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

import javax.mail.MessagingException;

public class DisconnectedException extends MessagingException {
	private static final long serialVersionUID = 1L;

	public DisconnectedException() {
		super(Strings.disconnected());
	}
}
