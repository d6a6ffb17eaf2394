package com.elmelia.models;

import java.util.Date;

/**
 * Queued insertion of one message into the list of messages without content.
 */
class AddMessageTask implements Runnable {
	final OfflineMessagesWithoutContent owner;
	final String folderPath;
	final String messageId;
	final Date orderDate;

	AddMessageTask(OfflineMessagesWithoutContent owner, String folderPath, String messageId, Date orderDate) {
		this.owner = owner;
		this.folderPath = folderPath;
		this.messageId = messageId;
		this.orderDate = orderDate;
	}

	@Override
	public void run() {
		owner.addMessageIfAbsent(folderPath, messageId, orderDate);
	}
}
