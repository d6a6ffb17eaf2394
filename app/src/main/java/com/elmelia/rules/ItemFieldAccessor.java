/*
 * Reads the rule-matching fields from an EWS Item. Service-side local errors are rethrown as
 * MessagingException, the sender is taken from the item's first From address, and asking for the
 * seen state throws NotSupportedException.
 */
package com.elmelia.rules;

import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exchange2.ExchangeHelper;
import com.jalnetor.ews.EwsBridge;

import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ServiceLocalException;

class ItemFieldAccessor implements RuleFieldAccessor<Item> {

	@Override
	public String getSubject(Item item) throws MessagingException {
		try {
			return item.getSubject();
		} catch (ServiceLocalException e) {
			// The original ServiceLocalException stays attached as the cause.
			throw new MessagingException(e.getMessage(), e);
		}
	}

	@Override
	public String getFrom(Item item) throws MessagingException {
		try {
			// The cast needs the item to be an EmailMessage; any other Item type fails with
			// ClassCastException.
			String[] addresses = ExchangeHelper.getFromAddresses(EwsBridge.<IEmailMessage>wrap((EmailMessage) item));
			// A null or empty address array gives null, and any extra addresses are ignored.
			return addresses == null || addresses.length == 0 ? null : addresses[0];
		} catch (ServiceLocalException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isSeen(Item item) throws MessagingException {
		throw new NotSupportedException();
	}

}
