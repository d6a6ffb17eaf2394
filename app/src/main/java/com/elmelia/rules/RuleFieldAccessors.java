/*
 * Shared accessor instances, one for each message representation that rules can be tested against:
 * JavaMail messages, stored offline messages, WebDAV requests and web-service items. Callers reuse
 * these static instances rather than creating their own.
 */
package com.elmelia.rules;

import javax.mail.Message;

import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.mailstore.OfflineMailboxMessage;
import microsoft.exchange.webservices.data.Item;

public class RuleFieldAccessors {

	public static final RuleFieldAccessor<Message> messageAccessor = new MailMessageAccessor();

	public static final RuleFieldAccessor<OfflineMailboxMessage> groupAccessor = new RawMessageAccessor();

	public static final RuleFieldAccessor<DavRequest> exchangeAccessor = new ExchangeFieldAccessor();

	public static final RuleFieldAccessor<Item> itemAccessor = new ItemFieldAccessor();

}
