/*
 * Reads JavaMail Message fields for both the MailAccessor and RuleFieldAccessor contracts; getFrom
 * simply delegates to getSender.
 */
package com.elmelia.rules;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

class MailMessageAccessor implements MailAccessor<Message>, RuleFieldAccessor<Message> {

	@Override
	public String getSender(Message message) throws MessagingException {

		Address[] addresses = message.getFrom();
		if (addresses == null)
			return null;

		if (addresses.length == 0)
			return null;

		// Only the first From address is used. The cast assumes it is an InternetAddress, and
		// toUnicodeString returns it in Unicode form.
		InternetAddress address = (InternetAddress) addresses[0];
		return address.toUnicodeString();
	}
	
	@Override
	public String getFrom(Message message) throws MessagingException {
		return getSender(message);
	}

	@Override
	public String getSubject(Message message) throws MessagingException {
		return message.getSubject();
	}

	@Override
	public boolean isSeen(Message message) throws MessagingException {
		// A message counts as seen exactly when its SEEN flag is set.
		return message.isSet(Flags.Flag.SEEN);
	}
	
}
