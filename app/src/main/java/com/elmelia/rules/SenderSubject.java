/*
 * Reads a message's sender and subject through an adapter; a null message skips the adapter and
 * leaves both fields null.
 */
package com.elmelia.rules;

import javax.mail.MessagingException;

public class SenderSubject {
	public String sender;
	public String subject;

	public static <T> SenderSubject fromMessage(T message, RuleFieldProvider<T> adapter) throws MessagingException {
		SenderSubject senderSubject = new SenderSubject();
		if (message != null) {
			senderSubject.sender = adapter.getFrom(message);
			senderSubject.subject = adapter.getSubject(message);
		}
		return senderSubject;
	}
}
