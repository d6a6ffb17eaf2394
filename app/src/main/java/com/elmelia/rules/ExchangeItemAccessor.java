/*
 * Reads the subject and sender from the message nested in an ExchangeItem's content. It returns
 * null when the item, its content or the message is missing.
 */
package com.elmelia.rules;

import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exchange.client.model.ExchangeItem;
import com.elmelia.exchange.client.model.ExchangeMessage;

import javax.mail.MessagingException;

class ExchangeItemAccessor implements MailAccessor<ExchangeItem> {

	@Override
	public String getSubject(ExchangeItem item) throws MessagingException {
		ExchangeMessage message = findMessage(item);
		return message == null ? null : message.getSubject();
	}

	@Override
	public String getSender(ExchangeItem item) throws MessagingException {
		ExchangeMessage message = findMessage(item);
		// The sender is read as the message's "from" value.
		return message == null ? null : message.getValue("from");
	}

	/**
	 * Walks from item to item.content.message, stopping at the first null. Both getters share this
	 * walk, so any missing link gives null instead of an exception.
	 */
	private ExchangeMessage findMessage(ExchangeItem item) {
		if (item == null)
			return null;
		if (item.content == null)
			return null;
		ExchangeMessage message = item.content.message;
		return message;
	}

	@Override
	public boolean isSeen(ExchangeItem item) throws MessagingException {
		// Seen state is not available for this type, and every call throws.
		throw new NotSupportedException();
	}

}
