/*
 * Captures the sender and subject through a MailAccessor. A null message yields an instance with
 * both fields null.
 */
package com.elmelia.rules;

import javax.mail.MessagingException;

public class SenderAndSubject {
	public String sender;
	public String subject;

	public static <T> SenderAndSubject fromMessage(T message, MailAccessor<T> accessor) throws MessagingException {
		SenderAndSubject r = new SenderAndSubject();
		if (message != null) {
			r.sender = accessor.getSender(message);
			r.subject = accessor.getSubject(message);
		}
		return r;
	}
}
