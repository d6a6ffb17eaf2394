/*
 * Turns each message event into an add on that account's list of messages without content. Folders
 * that FolderNames reports as local or special are skipped, and the add is only handed to the
 * list's task queue here.
 */
package com.elmelia.models;

import com.elmelia.mailparse.FolderNames;
import com.elmelia.partial.MessageListener;

import java.util.Date;

class MessageAddedListener implements MessageListener {
	final MessagesWithoutContentRegistry owner;

	MessageAddedListener(MessagesWithoutContentRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(String accountEmail, String folderPath, String messageId, Date orderDate) {
		if (!FolderNames.isLocalOrSpecial(folderPath)) {
			MessagesWithoutContentRegistry.getMessagesFor(accountEmail).addMessage(folderPath, messageId, orderDate);
		}
	}
}
