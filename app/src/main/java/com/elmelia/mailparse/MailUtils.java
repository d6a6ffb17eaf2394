/*
 * Static helpers for JavaMail work: opening stores and transports, reading folders and messages,
 * parsing and formatting address lists, extracting header values and dates, and testing folder
 * type flags. Store and transport opening feed the connection type the connector settled on back
 * into ProviderSettingsCache. Address formatters share one rule: an entry that fails to parse is
 * kept as its raw text rather than dropped.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Converter;
import com.elmelia.FieldAccessors;
import com.elmelia.SettingsCache;
import com.elmelia.checks.ImapFolders;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.iap.BadCommandException;
import com.sun.mail.imap.IMAPBodyPart;
import com.sun.mail.imap.IMAPFolder;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class MailUtils {
	/**
	 * Strips one optional "<" and ">" around the id, so "<abc@host>" and "abc@host" both become
	 * "abc@host".
	 */
	private static final Pattern CONTENT_ID_PATTERN = Pattern.compile("^<?([^>]+)>?$");

	public static Store openStore(ProviderSettings settings, Account a) throws MessagingException {
		StoreConnector c = new StoreConnector(settings.protocol);
		Store store = c.open(settings, a);
		// Runs after open so the connection type the connector ended up using is the one saved.
		updateConnectionType(settings, c);
		return store;
	}

	public static Transport openTransport(ProviderSettings settings, Account a) throws MessagingException {
		SmtpTransportSession c = new SmtpTransportSession(settings.protocol);
		Transport transport = (Transport) c.open(settings, a);
		updateConnectionType(settings, c);
		return transport;
	}

	private static void updateConnectionType(ProviderSettings settings, ConnectorBase<?> c) {
		// The settings object is changed and the cache saved only when the type differs, so an
		// unchanged type writes nothing.
		if (settings.connectionType != c.getConnectionType()) {
			ProviderSettingsCache cache = ServiceLocator.get(ProviderSettingsCache.class);
			settings.connectionType = c.getConnectionType();
			cache.save(settings);
		}
	}

	public static Folder[] listFolders(Store aStore) throws MessagingException {
		// The "*" pattern asks JavaMail for every folder at all levels below the default folder,
		// not only direct children.
		return aStore.getDefaultFolder().list("*");
	}

	public static Folder getFolderByUrl(Store aStore, String aUrl) throws MessagingException {
		return aStore.getFolder(new URLName(aUrl));
	}

	public static Message[] fetchMessages(Folder aFolder, int aFirstMessageIndex, int aMessageCount)
			throws MessagingException {
		Message[] r = new Message[aMessageCount];
		for (int i = 0; i < aMessageCount; i++) {
			// The start index is zero-based while JavaMail message numbers start at 1, so start 0
			// with count 3 fetches messages 1, 2 and 3.
			r[i] = aFolder.getMessage(aFirstMessageIndex + i + 1);
		}
		return r;
	}

	public static boolean isValidEmail(String email) {
		try {
			InternetAddress[] parsed = InternetAddress.parse(email);
			// Valid only when exactly one address parses and it contains "@"; a list such as "a@b,
			// c@d" gives false, as does any parse error.
			if (parsed.length == 1) {
				return parsed[0].getAddress().contains("@");
			}
		} catch (AddressException e) {
			// ignore
		}

		return false;
	}

	public static String extractEmailAddress(String address) throws AddressException {
		if (address != null) {
			InternetAddress[] array = InternetAddress.parse(address);
			// Only the first address of a list is returned; an empty parse result gives null.
			return array.length == 0 ? null : array[0].getAddress();

		}
		return null;
	}

	public static String formatAddressList(Converter<InternetAddress, String> addressFormatter,
			String... addressesList) {
		List<String> addresses = CollectionUtils.newList();
		collectAddresses(addressFormatter, addresses, addressesList);
		// Gives null, not an empty string, when nothing was collected.
		return CollectionUtils.isEmpty(addresses) ? null : StringUtils.join(addresses, ", ");
	}

	public static void collectAddresses(Converter<InternetAddress, String> addressFormatter, List<String> r,
			String... addressesList) {
		if (addressesList != null) {
			for (String addresses : addressesList) {
				if (CollectionUtils.isNullOrEmpty(addresses)) {
					continue;
				}

				try {
					InternetAddress[] list = InternetAddress.parse(addresses);
					for (InternetAddress address : list) {
						r.add(addressFormatter.convert(address));
					}
				} catch (AddressException e) {
					// can't parse = return as-is.
					r.add(addresses);
				}
			}
		}
	}

	public static String formatAddressesDefault(String... addressesList) {
		return formatAddressList(FieldAccessors.AddressUnicodeTextConverter, addressesList);
	}

	public static String formatAddressesAlt(String... addressesList) {
		return formatAddressList(FieldAccessors.AddressFormattedTextConverter, addressesList);
	}

	public static void collectAddressesAlt(List<String> list, String... strings) {
		collectAddresses(FieldAccessors.AddressFormattedTextConverter, list, strings);
	}

	/**
	 * Returns the personal name of each address, or the address itself where
	 * it has none, joined with ", ".
	 */
	public static String formatAddressesPersonal(String... addressesList) {
		if (addressesList == null)
			return null;

		ArrayList<String> r = new ArrayList<String>();
		for (String addresses : addressesList) {
			if (addresses == null || addresses.equals("")) {
				continue;
			}

			try {
				InternetAddress[] list = InternetAddress.parse(addresses);
				for (InternetAddress address : list) {
					r.add(getDisplayName(address));
				}
			} catch (AddressException e) {
				r.add(addresses);
			}
		}

		return StringUtils.join(r, ", ");
	}

	/**
	 * returns Name or Email (for 'Name &lt;Email&gt;' form).
	 */
	public static String getDisplayName(Address address) throws AddressException {
		// A null address passes the cast and returns null; any non-InternetAddress throws
		// ClassCastException.
		InternetAddress iaddress = (InternetAddress) address;

		if (iaddress == null)
			return null;

		if (iaddress.getPersonal() != null)
			return iaddress.getPersonal();

		return iaddress.getAddress();
	}

	public static String getContentId(Part p) throws MessagingException {
		String s = null;
		// IMAP body parts are asked for their Content-ID first; when that is null, or for other
		// parts, the first Content-Id header is used.
		if (p instanceof IMAPBodyPart) {
			MimeBodyPart part = (MimeBodyPart) p;
			s = part.getContentID();
		}

		if (s == null) {
			String[] headers = p.getHeader("Content-Id");
			if (headers == null || headers.length == 0) {
				return null;
			}

			s = headers[0];
		}

		Matcher m = CONTENT_ID_PATTERN.matcher(s);
		s = m.replaceAll("$1");

		return s;
	}

	public static String truncateSubject(String subject) {
		// Subjects longer than 55 characters keep their first 54 plus "...", so a 60-character
		// subject becomes 57 characters; exactly 55 passes unchanged.
		if (subject != null && subject.length() > 55) {
			return subject.substring(0, 54) + "...";
		}

		return subject;
	}

	public static String getDisplayNameOf(String provider) {
		if (provider == null)
			return null;
		return ServiceLocator.get(SettingsCache.class).getCachedValue(provider);
	}

	public static Date getReceivedDate(Message m) throws MessagingException {
		if (m == null) {
			throw new InvalidArgumentException("message");
		}

		Date d = null;
		String[] receivedHeaders = m.getHeader("Received");
		if (receivedHeaders != null) {
			// Keeps the latest date among all Received headers that parse; the first parsed date
			// only seeds d. Returns null when none parse or the header is absent.
			for (String receivedHeaderValue : receivedHeaders) {
				Date dd = parseReceivedHeader(receivedHeaderValue);
				if (dd != null) {
					if (d == null) {
						d = dd;
					}
					if (dd.after(d)) {
						d = dd;
					}
				}
			}
		}
		return d;
	}

	public static Date parseReceivedHeader(String receivedHeaderValue) {
		receivedHeaderValue = MimeUtility.unfold(receivedHeaderValue);
		// The date is the text after the last ";", trimmed; a header without ";" gives null.
		int i = receivedHeaderValue.lastIndexOf(";");

		if (i == -1)
			return null;

		String part = receivedHeaderValue.substring(i + 1).trim();
		return parseDateString(part);
	}

	public static Date parseDateString(String dd) {
		Date d;
		try {
			d = com.elmelia.parsing.MailUtils.parseDate(dd);
		} catch (ParseException e) {
			// Parse failures are reported through Track and turned into null, so callers only see
			// a missing date.
			Track.it(e);
			d = null;
		}
		return d;
	}

	public static Date getMessageDate(Message message) throws MessagingException {
		return pickDate(message.getSentDate(), message.getReceivedDate(), getReceivedDate(message));
	}

	private static Date pickDate(Date sentDate, Date receivedDate, Date receivedDate2) {
		Date r;
		// Order of preference: the message's own received date, then the latest Received header,
		// then the sent date.
		if (receivedDate == null) {
			r = receivedDate2;
		} else {
			r = receivedDate;
		}

		if (r == null) {
			r = sentDate;
		}

		return r;
	}

	public static boolean canHoldMessages(Folder folder) throws MessagingException {
		int type = folder.getType();
		return (type & Folder.HOLDS_MESSAGES) != 0;
	}

	public static boolean canHoldFolders(Folder folder) throws MessagingException {
		int type = folder.getType();
		return (type & Folder.HOLDS_FOLDERS) != 0;
	}

	public static boolean hasSubfolders(Folder folder) throws MessagingException {
		int type = folder.getType();
		// When exactly one of bits 4 and 8 is set, the result is whether bit 4 is set. When both
		// are set it is false. When neither is set, the folder's direct children are listed and
		// any child gives true.
		boolean canHold = (type & 4) != 0;
		boolean holds = (type & 8) != 0;

		if (canHold || holds) {
			if (canHold && holds) {
				// when both flags are set.

				return false;
			} else {
				// when only one of the flags is set.

				return canHold;
			}
		} else {
			Folder[] folders = folder.list();
			return folders.length != 0;
		}
	}

	public static String getHeaderValue(Message message, String headerName) throws MessagingException {
		String[] headers = message.getHeader(headerName);
		// Only the first value of a repeated header is returned; an absent header gives null.
		if (headers == null)
			return null;
		return headers[0];
	}

	public static String getPartHeaderValue(Part message, String headerName) throws MessagingException {
		String[] headers = message.getHeader(headerName);
		if (headers == null)
			return null;
		return headers[0];
	}

	public static String getHeaderFrom(InternetHeaders ihs, String headerName) throws MessagingException {
		String[] headers = ihs.getHeader(headerName);
		if (headers == null)
			return null;
		return headers[0];
	}

	public static String getHeaderValueWithDefault(Message message, String headerName, String defaultValue)
			throws MessagingException {
		MimeMessage m = (MimeMessage) message;
		return m.getHeader(headerName, defaultValue);
	}

	public static void setOrRemoveHeader(Message message, String headerName, String headerValue)
			throws MessagingException {
		// A null value removes every instance of the header instead of setting it.
		if (headerValue == null) {
			message.removeHeader(headerName);
		} else {
			message.setHeader(headerName, headerValue);
		}
	}

	public static Message[] getMessagesByUids(IMAPFolder f, long[] uids) throws MessagingException {
		try {
			return f.getMessagesByUID(uids);
		} catch (MessagingException e) {
			// Only failures caused by BadCommandException are rewrapped, with the host and the
			// comma-joined uids in the message and the original as cause; all others are rethrown
			// unchanged.
			if (Exceptions.containsType(e, BadCommandException.class)) {
				String m = String.format("host = %s, uids = %s", ImapFolders.getHost(f), StringUtils.joinLongs(uids, ","));
				throw new MessagingException(m, e);
			}
			throw e;
		}
	}

	public static void noopFolder(IMAPFolder folder) {
		if (folder != null) {
			ImapFolders.noop(folder);
		}
	}

	public static String formatUnicodeAddresses(String... addressesList) {
		// Unlike formatAddressesPersonal, a null list gives "" here, not null.
		if (addressesList == null) {
			return "";
		}

		List<String> parts = CollectionUtils.newList();
		for (String addresses : addressesList) {
			if (addresses == null || addresses.equals("")) {
				continue;
			}

			try {
				InternetAddress[] list = InternetAddress.parse(addresses);
				for (InternetAddress address : list) {
					parts.add(address.toUnicodeString());
				}
			} catch (AddressException e) {
				parts.add(addresses);
			}
		}

		return StringUtils.join(parts, ", ");
	}

	public static InternetHeaders parseHeaders(String headers) throws MessagingException {
		InputStream is = com.elmelia.parsing.MailUtils.stringStream(headers);
		try {
			return new InternetHeaders(is);
		} finally {
			// The stream is closed even when parsing fails. An IOException from close is rethrown
			// unchecked and replaces any exception already leaving the try block.
			try {
				is.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
