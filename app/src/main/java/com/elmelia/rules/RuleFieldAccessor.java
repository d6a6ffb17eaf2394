package com.elmelia.rules;

import javax.mail.MessagingException;

/**
 * Reads the fields that mail-filtering rules match on from a message of type T.
 */
public interface RuleFieldAccessor<T> {
	String getSubject(T message) throws MessagingException;

	String getFrom(T message) throws MessagingException;

	boolean isSeen(T message) throws MessagingException;
}
