/*
 * Four RuleFieldProvider adapters let the rule matcher read sender, subject and recipients from
 * local MessageInfo records, JavaMail messages, WebDAV ExchangeItem objects and EWS IItem objects
 * alike. The other three slots carry different data per adapter: isMatch gives the seen flag,
 * getBody a value that blocks auto-responses when non-empty, and getSummary an identifier stored
 * with an auto-response. Addresses are normalised with InternetAddress.toUnicodeString, and
 * ruleMessages and ewsItems drop unparsable ones without logging.
 */
package com.elmelia.rules;

import static com.jalnetor.commons.utils.CommonHelpers.identity;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyArray;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.elmelia.exchange2.ExchangeHelper.getCcAddresses;
import static com.elmelia.exchange2.ExchangeHelper.getFromAddresses;
import static com.elmelia.exchange2.ExchangeHelper.getToAddresses;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.checks.MailUtils;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.sync.MessageUids;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.util.List;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class MessageAdapters {
	public static final RuleFieldProvider<MessageInfo> ruleMessages = new RuleFieldProvider<MessageInfo>() {
		@Override
		public String getSubject(MessageInfo message) throws MessagingException {
			return message.subject;
		}

		@Override
		public String getFrom(MessageInfo message) throws MessagingException {
			String[] fromAddresses = message.fromAddresses;
			String address = null;
			// Only the first sender is used; if it does not parse, the sender is null rather than
			// the raw string.
			if (fromAddresses != null && fromAddresses.length != 0) {
				try {
					address = new InternetAddress(fromAddresses[0]).toUnicodeString();
				} catch (AddressException e) {
				}
			}
			return address;
		}

		@Override
		public List<String> getRecipients(MessageInfo message) throws MessagingException {
			// To, cc and bcc are joined in that order, then each is reparsed so invalid entries
			// drop out.
			List<String> collection = newArrayList();
			AppHelper.addAllItems(collection, message.toAddresses);
			AppHelper.addAllItems(collection, message.ccAddresses);
			AppHelper.addAllItems(collection, message.bccAddresses);
			return toUnicodeAddresses(collection);
		}

		@Override
		public boolean isMatch(MessageInfo message) throws MessagingException {
			// The seen flag; classifyMessages queues notifications only for unseen messages.
			return message.seen;
		}

		@Override
		public String getSummary(MessageInfo message) throws MessagingException {
			// classifyMessages stores this in FilterRow.summary when it auto-responds.
			return MessageUids.getFolderName(message);
		}

		@Override
		public String getBody(MessageInfo message) throws MessagingException {
			// classifyMessages treats this slot as an Auto-Submitted header, so any non-empty
			// ruleResult stops an auto-response for the message.
			return message.ruleResult;
		}
	};

	/**
	 * Backs FolderRuleMover; every field is read from the live Message, so a message removed
	 * meanwhile can throw MessageRemovedException, which classifyMessages skips.
	 */
	public static final RuleFieldProvider<Message> javaMailMessages = new RuleFieldProvider<Message>() {
		@Override
		public String getSubject(Message message) throws MessagingException {
			return message.getSubject();
		}

		@Override
		public String getFrom(Message message) throws MessagingException {
			return fromAddress(message);
		}

		@Override
		public List<String> getRecipients(Message message) throws MessagingException {
			return allRecipients(message);
		}

		@Override
		public boolean isMatch(Message message) throws MessagingException {
			return isSeen(message);
		}

		@Override
		public String getSummary(Message message) throws MessagingException {
			return summaryOf(message);
		}

		@Override
		public String getBody(Message message) throws MessagingException {
			// A non-empty Auto-Submitted header keeps classifyMessages from auto-responding to
			// this message.
			return autoSubmittedHeader(message);
		}
	};

	private static String fromAddress(Message message) throws MessagingException {
		Address[] from = message.getFrom();
		if (from == null || from.length == 0) {
			return null;
		}
		// Assumes the first sender is an InternetAddress; any other Address subtype throws
		// ClassCastException.
		return ((InternetAddress) from[0]).toUnicodeString();
	}

	private static String autoSubmittedHeader(Message message) throws MessagingException {
		return MailUtils.getFirstHeader(message, "Auto-Submitted");
	}

	private static List<String> allRecipients(Message message) throws MessagingException {
		Address[] recipients = AppHelper.getAllRecipients(message);
		// A null or empty recipient array yields an empty list, never null.
		if (isNullOrEmptyArray(recipients)) {
			return newArrayList();
		}
		List<String> addresses = newArrayList();
		for (Address address : recipients) {
			// Same InternetAddress cast as fromAddress; any other Address subtype throws
			// ClassCastException.
			String email = ((InternetAddress) address).toUnicodeString();
			addresses.add(email);
		}
		return addresses;
	}

	private static boolean isSeen(Message message) throws MessagingException {
		return message.isSet(Flags.Flag.SEEN);
	}

	private static String summaryOf(Message message) throws MessagingException {
		String uid;
		// The UID source is chosen by message class, and the folder is cast to match; any type
		// other than IMAP or POP3 throws UnexpectedException, which classifyMessages reaches only
		// when it auto-responds.
		if (message instanceof IMAPMessage) {
			uid = MessageUids.getImapUid((IMAPFolder) message.getFolder(), message);
		} else if (message instanceof POP3Message) {
			uid = MessageUids.getPop3Uid((POP3Folder) message.getFolder(), message);
		} else {
			throw new UnexpectedException(message);
		}
		return uid;
	}

	/**
	 * A null item, or one without propStat, yields null fields and an empty recipient list.
	 * isMatch and getSummary throw, so this adapter cannot drive classifyMessages, which calls
	 * isMatch for every message; SenderSubject.fromMessage needs only sender and subject.
	 */
	public static final RuleFieldProvider<ExchangeItem> exchangeMessages = new RuleFieldProvider<ExchangeItem>() {
		@Override
		public String getSubject(ExchangeItem message) throws MessagingException {
			PropertyBag properties = propertiesOf(message);
			return properties == null ? null : properties.getSubject();
		}

		@Override
		public String getFrom(ExchangeItem message) throws MessagingException {
			PropertyBag properties = propertiesOf(message);
			return properties == null ? null : properties.getProperty("from");
		}

		@Override
		public List<String> getRecipients(ExchangeItem message) throws MessagingException {
			List<String> addresses = newArrayList();
			PropertyBag properties = propertiesOf(message);
			if (properties != null) {
				// The sender is added to the recipient list here, so recipient rules also match on
				// the from field; bcc is not read.
				addAddresses(addresses, properties, "from");
				addAddresses(addresses, properties, "to");
				addAddresses(addresses, properties, "cc");
			}
			return addresses;
		}

		@Override
		public boolean isMatch(ExchangeItem message) throws MessagingException {
			throw new NotSupportedException();
		}

		@Override
		public String getSummary(ExchangeItem message) throws MessagingException {
			throw new NotSupportedException();
		}

		@Override
		public String getBody(ExchangeItem message) throws MessagingException {
			return null;
		}

		private void addAddresses(List<String> addresses, PropertyBag properties, String field) {
			String addressesText = properties.getProperty(field);
			// A missing or empty field adds nothing.
			if (isNullOrEmptyString(addressesText)) {
				return;
			}
			try {
				// parse throws before anything is added, so one malformed address drops the whole
				// field and is only logged.
				InternetAddress[] tos = InternetAddress.parse(addressesText);
				for (InternetAddress to : tos) {
					String to2 = to.toUnicodeString();
					addresses.add(to2);
				}
			} catch (AddressException e) {
				Track.it(e);
			}
		}

		private PropertyBag propertiesOf(ExchangeItem message) {
			return message == null || message.propStat == null ? null : message.propStat.props;
		}
	};

	/**
	 * Every ServiceLocalException is rewrapped as MessagingException so callers deal with one
	 * checked type; the casts to IEmailMessage assume email items and throw ClassCastException
	 * otherwise.
	 */
	public static final RuleFieldProvider<IItem> ewsItems = new RuleFieldProvider<IItem>() {
		@Override
		public String getSubject(IItem message) throws MessagingException {
			try {
				return message.getSubject();
			} catch (ServiceLocalException e) {
				throw new MessagingException(e.getMessage(), e);
			}
		}

		@Override
		public String getFrom(IItem message) throws MessagingException {
			try {
				IEmailMessage m = (IEmailMessage) message;

				return identity(getFromAddresses(m));
			} catch (ServiceLocalException e) {
				throw new MessagingException(e.getMessage(), e);
			}
		}

		@Override
		public List<String> getRecipients(IItem message) throws MessagingException {
			try {
				IEmailMessage m = (IEmailMessage) message;

				// Only to and cc are read; unlike ruleMessages there is no bcc.
				List<String> collection = newArrayList();
				AppHelper.addAllItems(collection, getToAddresses(m));
				AppHelper.addAllItems(collection, getCcAddresses(m));
				return toUnicodeAddresses(collection);
			} catch (ServiceLocalException e) {
				throw new MessagingException(e.getMessage(), e);
			}
		}

		@Override
		public boolean isMatch(IItem message) throws MessagingException {
			// Like exchangeMessages, isMatch and getSummary throw, so classifyMessages cannot run
			// on this adapter.
			throw new NotSupportedException();
		}

		@Override
		public String getSummary(IItem message) throws MessagingException {
			throw new NotSupportedException();
		}

		@Override
		public String getBody(IItem message) throws MessagingException {
			return null;
		}
	};

	/**
	 * Each entry is parsed on its own; an entry that fails is skipped without logging, and the
	 * rest keep their order.
	 */
	private static List<String> toUnicodeAddresses(List<String> collection) {
		List<String> list = newArrayList();

		for (String s : collection) {
			try {
				String uniString = new InternetAddress(s).toUnicodeString();
				list.add(uniString);
			} catch (AddressException e) {
			}
		}
		return list;
	}
}
