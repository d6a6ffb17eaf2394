package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The offline mode (the data lock's counter) changed while a sync listed the server's messages
 * without the lock: the sync's result no longer applies and is dropped.
 */
public class OfflineModeChangedException extends MessagingException {
	private static final long serialVersionUID = 1L;

	public OfflineModeChangedException() {
		super("Offline mode changed during sync");
	}
}
