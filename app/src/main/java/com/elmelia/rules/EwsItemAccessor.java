/*
 * Adapts EWS items to MailAccessor. It rewraps ServiceLocalException as MessagingException, so
 * callers deal with a single checked exception type.
 */
package com.elmelia.rules;

import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exchange.ExchangeUtils;

import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

class EwsItemAccessor implements MailAccessor<IItem> {

	@Override
	public String getSubject(IItem item) throws MessagingException {
		try {
			return item.getSubject();
		}catch (ServiceLocalException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	@Override
	public String getSender(IItem item) throws MessagingException {
		try {
			// The cast assumes that every item passed in is an email message. The sender is the
			// first address from ExchangeUtils.getFromAddresses, and a null or empty result falls
			// through to null.
			IEmailMessage emailMessage = (IEmailMessage) item;
			String[] from = ExchangeUtils.getFromAddresses(emailMessage);
			if( from != null && from.length != 0 ){
				return from[0];
			}
		}catch (ServiceLocalException e) {
			throw new MessagingException(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public boolean isSeen(IItem item) throws MessagingException {
		// Seen state is not read from EWS items here, and every call throws NotSupportedException.
		throw new NotSupportedException();
	}

}
