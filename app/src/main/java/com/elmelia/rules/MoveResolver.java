package com.elmelia.rules;

import javax.mail.MessagingException;

/**
 * The sender and subject that the notifications for the messages left in place show: those of the
 * first remaining message, both null when none remain.
 */
class MoveResolver {
	public String folderName;
	public String folderPath;

	public static <T> MoveResolver resolve(T message, RuleFieldAccessor<T> accessor) throws MessagingException {
		MoveResolver r = new MoveResolver();
		if (message != null) {
			r.folderName = accessor.getFrom(message);
			r.folderPath = accessor.getSubject(message);
		}
		return r;
	}
}
