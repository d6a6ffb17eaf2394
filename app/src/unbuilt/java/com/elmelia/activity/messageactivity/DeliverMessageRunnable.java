/*
 * Runnable that carries a message and its parsed MimeMessage and, when run, hands both to
 * handleLoadedMessage on the fragment held by the listener.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageInfo;

import javax.mail.internet.MimeMessage;

class DeliverMessageRunnable implements Runnable {
	final MessageLoadedListener listener;
	private final MessageInfo source;
	private final MimeMessage mimeMessage;

	DeliverMessageRunnable(MessageLoadedListener listener, MessageInfo source, MimeMessage mimeMessage) {
		this.listener = listener;
		this.source = source;
		this.mimeMessage = mimeMessage;
	}

	@Override
	public void run() {
		listener.activity.handleLoadedMessage(source, mimeMessage);
	}
}
