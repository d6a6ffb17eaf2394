/*
 * Relays each entry event to that account's offline list, which drops the matching message id if
 * it holds one. The list is created first if the account has none cached.
 */
package com.elmelia.models;

import com.elmelia.partial.EntryListener;

class MessageDeletedListener implements EntryListener {
	final MessagesWithoutContentRegistry owner;

	MessageDeletedListener(MessagesWithoutContentRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void onEntry(String accountEmail, String messageId) {
		MessagesWithoutContentRegistry.getMessagesFor(accountEmail).removeMessage(messageId);
	}
}
