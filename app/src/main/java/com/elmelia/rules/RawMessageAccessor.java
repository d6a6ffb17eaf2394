/*
 * Gives rule matching the fields of a stored offline message. The subject and seen flag are read
 * straight from its fields, and the sender comes from the first entry of its from array.
 */
package com.elmelia.rules;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RawMessageAccessor implements RuleFieldAccessor<OfflineMailboxMessage> {

	@Override
	public String getSubject(OfflineMailboxMessage m) throws MessagingException {
		return m.subject;
	}

	@Override
	public String getFrom(OfflineMailboxMessage m) throws MessagingException {
		String r = null;

		String[] senders = m.from;
		// Only the first sender counts. A null or empty array gives null, and so does an entry
		// that InternetAddress rejects, so no AddressException reaches the caller.
		if (senders != null && senders.length != 0) {
			try {
				r = new InternetAddress(senders[0]).toUnicodeString();
			} catch (AddressException e) {
				r = null;
			}
		}

		return r;
	}

	@Override
	public boolean isSeen(OfflineMailboxMessage m) throws MessagingException {
		return m.seen;
	}

}
