/*
 * Reads the fields of an already parsed MailMessage directly; only the sender address is decoded.
 */
package com.elmelia.rules;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import com.elmelia.as.MailMessage;

class ImapMessageAccessor implements MailAccessor<MailMessage> {

	@Override
	public String getSubject(MailMessage message) throws MessagingException {
		return message.subject;
	}

	@Override
	public String getSender(MailMessage message) throws MessagingException {
		String[] addresses = message.from;
		if (addresses == null)
			return null;

		if (addresses.length == 0)
			return null;

		// Only the first From address counts. It is parsed with InternetAddress so that
		// toUnicodeString can return it in Unicode form. An unparseable address yields null
		// instead of an error.
		String address = addresses[0];
		try {
			return new InternetAddress(address).toUnicodeString();
		} catch (AddressException e) {
			return null;
		}
	}

	@Override
	public boolean isSeen(MailMessage message) throws MessagingException {
		return message.seen;
	}

}
