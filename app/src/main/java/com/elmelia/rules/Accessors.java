/*
 * Holds one shared MailAccessor instance for each message representation: JavaMail Message,
 * MailMessage, ExchangeItem and EWS IItem. Callers can then read the subject, sender and seen
 * state the same way for each type.
 */
package com.elmelia.rules;

import javax.mail.Message;

import com.elmelia.as.MailMessage;
import com.elmelia.exchange.client.model.ExchangeItem;

import microsoft.exchange.webservices.data.IItem;

public class Accessors {
	
	public static final MailAccessor<Message> mailAccessor = new MailMessageAccessor();

	public static final MailAccessor<MailMessage> imapAccessor = new ImapMessageAccessor();

	public static final MailAccessor<ExchangeItem> exchangeAccessor = new ExchangeItemAccessor();

	public static final MailAccessor<IItem> ewsAccessor = new EwsItemAccessor();
	
}
