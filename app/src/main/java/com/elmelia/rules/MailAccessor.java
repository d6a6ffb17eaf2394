/*
 * Uniform read access to the subject, sender and seen state of a message type T.
 */
package com.elmelia.rules;

import javax.mail.MessagingException;

public interface MailAccessor<T> {
	String getSubject(T item) throws MessagingException;
	String getSender(T item) throws MessagingException;
	boolean isSeen(T item) throws MessagingException;
}
