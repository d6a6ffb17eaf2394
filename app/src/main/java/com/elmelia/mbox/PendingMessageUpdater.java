/*
 * Goes through a list of stored offline messages. For each one whose extra message id is
 * non-empty, it sets a newly made message id and writes the message back to the mail store.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.parsing.MailUtils;

import java.util.List;

class PendingMessageUpdater implements Runnable {
	final MboxExporter controller;
	private final List messages;

	PendingMessageUpdater(MboxExporter mboxExporter, List messages) {
		controller = mboxExporter;
		this.messages = messages;
	}

	@Override
	public void run() {
		for (Object oMessage : messages) {
			// Every element must be an OfflineMailboxMessage, or the cast throws.
			OfflineMailboxMessage message = (OfflineMailboxMessage) oMessage;
			if (CollectionUtils.isNullOrEmpty(message.extra.messageId))
				continue;
			message.extra.messageId = MailUtils.newMessageId();
			controller.mailStore.update(message);
		}
	}
}
