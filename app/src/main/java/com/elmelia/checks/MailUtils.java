/*
 * Static JavaMail helpers for reading message and part headers, parsing and formatting address
 * lists, choosing a message date, classifying and listing folders, and opening stores and
 * transports. Methods that take address strings go through parseAddresses, which turns each raw
 * string into AddressEntry items, and then fillAddressNames or joinRecipientNames render them
 * through a Mapper into a comma-separated string. getMessageDate combines the sent and received
 * dates with getLatestReceivedDate, which parses each Received header through parseReceivedDate
 * and parseDate. openStore and openTransport connect through a connector and then persist any
 * changed connection type to ProviderSettingsCache. The only field is the compiled pattern, so the
 * class keeps no mutable state of its own.
 */
package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.Mapper;
import com.elmelia.activity.messageslist.AddressEntry;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.holder.ValueHolder;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.iap.BadCommandException;
import com.sun.mail.imap.IMAPBodyPart;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.LineOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Header;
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
	 * Strips one optional pair of angle brackets, so "<img1@host>" becomes "img1@host"; a value
	 * without brackets does not change, and a value with '>' in the middle fails to match and is
	 * also left as is.
	 */
	private static final Pattern ADDRESS_PATTERN = Pattern.compile("^<?([^>]+)>?$");

	/**
	 * Reuses a stream that is already a LineOutputStream instead of wrapping it a second time.
	 */
	private static LineOutputStream toLineOutputStream(OutputStream out) {
		return out instanceof LineOutputStream ? (LineOutputStream) out : new LineOutputStream(out);
	}

	/**
	 * Returns null rather than an empty string when the list is null or empty, so callers see null
	 * for "no recipients".
	 */
	private static String joinRecipientNames(Mapper<InternetAddress, String> toString, List<AddressEntry> addresses) {
		List<String> names = CommonHelpers.newArrayList();
		fillAddressNames(toString, names, addresses);
		return CommonHelpers.isNullOrEmptyList(names) ? null : StringUtils.join(names, ", ");
	}

	/**
	 * Entries with a parsed address are rendered through Extractors.unicodeAddress, while
	 * unparsable entries fall back to their raw name.
	 */
	public static String formatToRecipients(List<AddressEntry> toRecipients) {
		return joinRecipientNames(Extractors.unicodeAddress, toRecipients);
	}

	public static String getDisplayName(Address _address) throws AddressException {
		InternetAddress address = (InternetAddress) _address;
		if (address == null)
			return null;

		if (address.getPersonal() != null) {
			return address.getPersonal();
		}

		return address.getAddress();
	}

	/**
	 * getHeader yields null when the header is absent, and only the first occurrence is returned
	 * when the header repeats.
	 */
	public static String getFirstHeader(Message message, String name) throws MessagingException {
		String[] messageIds = message.getHeader(name);
		if (messageIds == null)
			return null;
		return messageIds[0];
	}

	/**
	 * MimeMessage.getHeader joins every occurrence with the delimiter; the cast fails for messages
	 * that are not MimeMessage.
	 */
	public static String getJoinedHeader(Message message, String name, String delimiter) throws MessagingException {
		MimeMessage mimeMessage = (MimeMessage) message;
		return mimeMessage.getHeader(name, delimiter);
	}

	/**
	 * IMAP body parts are asked for their Content-ID first; other parts, or an IMAP part without
	 * one, fall back to the raw Content-Id header, and any surrounding angle brackets are removed
	 * by ADDRESS_PATTERN.
	 */
	public static String getContentId(Part part) throws MessagingException {
		String contentId = null;
		if (part instanceof IMAPBodyPart) {
			MimeBodyPart bodyPart = (MimeBodyPart) part;
			contentId = bodyPart.getContentID();
		}
		if (contentId == null) {
			String[] headers = part.getHeader("Content-Id");
			if (headers == null || headers.length == 0)
				return null;
			contentId = headers[0];
		}
		return ADDRESS_PATTERN.matcher(contentId).replaceAll("$1");
	}

	/**
	 * Null when the part has no such header, otherwise only the first value.
	 */
	public static String getPartHeader(Part part, String headerName) throws MessagingException {
		String[] headers = part.getHeader(headerName);
		if (headers == null)
			return null;
		return headers[0];
	}

	/**
	 * Same first-value rule as getPartHeader, applied to a standalone InternetHeaders set.
	 */
	public static String getFirstInternetHeader(InternetHeaders internetHeaders, String headerName) throws MessagingException {
		String[] headers = internetHeaders.getHeader(headerName);
		if (headers == null)
			return null;
		return headers[0];
	}

	/**
	 * Strings that fail to parse are kept verbatim as names, so the result mixes Unicode addresses
	 * with raw text.
	 */
	public static String toAddressString(String... _addresses) {
		List<AddressEntry> entries = parseAddresses(_addresses);
		return formatToRecipients(entries);
	}

	/**
	 * Precedence is receivedDate, then receivedDate2, then sentDate, so the sent date is used only
	 * when both received dates are null.
	 */
	private static Date firstNonNullDate(Date sentDate, Date receivedDate, Date receivedDate2) {
		Date date = receivedDate;

		if (date == null) {
			date = receivedDate2;
		}

		if (date == null) {
			date = sentDate;
		}

		return date;
	}

	/**
	 * Returns the latest date found in the Received headers of the message,
	 * or null if the message has no Received headers.
	 */
	public static Date getLatestReceivedDate(Message message) throws MessagingException {
		if (message == null)
			throw new InvalidArgumentException("message");

		String[] receivedHeaders = message.getHeader("Received");
		if (receivedHeaders == null)
			return null;

		Date latestReceivedDate = null;
		// Headers whose date cannot be parsed are skipped, so if every header fails the result
		// stays null.
		for (String receivedHeader : receivedHeaders) {
			Date receivedDate = parseReceivedDate(receivedHeader);
			if (receivedDate == null)
				continue;

			// The first parsed date seeds the maximum; for headers at 10:00 and then 10:05, the
			// seed is 10:00 and the second pass replaces it with 10:05.
			if (latestReceivedDate == null) {
				latestReceivedDate = receivedDate;
			}

			if (receivedDate.after(latestReceivedDate)) {
				latestReceivedDate = receivedDate;
			}
		}

		return latestReceivedDate;
	}

	/**
	 * The name is wrapped in a URLName before the lookup, so it is handed to the store as a
	 * URL-style name.
	 */
	public static Folder getFolder(Store store, String folderName) throws MessagingException {
		URLName url = new URLName(folderName);
		return store.getFolder(url);
	}

	/**
	 * connectWithAuthRetry fills the holder; saveConnectionType runs after the connect so it
	 * records the connection type the connector ended up using.
	 */
	public static Store openStore(ProviderSettings accountSettings, AccountRecord accountRecord) throws MessagingException {
		StoreConnector2 storeConnector = new StoreConnector2(accountSettings.protocol);
		ValueHolder<Store> store = CommonHelpers.newRefList();
		storeConnector.connectWithAuthRetry(accountSettings, accountRecord, store);
		saveConnectionType(accountSettings, storeConnector);
		return store.value;
	}

	/**
	 * A null or empty recipient list leaves the target list untouched; an entry without a parsed
	 * address contributes its raw name.
	 */
	private static void fillAddressNames(Mapper<InternetAddress, String> toString, List<String> list, List<AddressEntry> toRecipients) {
		if (CommonHelpers.isNullOrEmptyList(toRecipients))
			return;

		for (AddressEntry entry : toRecipients) {
			if (entry.address != null) {
				list.add(toString.get(entry.address));
			} else {
				list.add(entry.name);
			}
		}
	}

	/**
	 * The cache is written only when the type differs, and accountSettings is updated in place
	 * before it is saved.
	 */
	private static void saveConnectionType(ProviderSettings accountSettings, MailConnector<?> storeConnector) {
		if (accountSettings.connectionType != storeConnector.getConnectionType()) {
			ProviderSettingsCache cache = ServiceLocator.get(ProviderSettingsCache.class);
			accountSettings.connectionType = storeConnector.getConnectionType();
			cache.save(accountSettings);
		}
	}

	/**
	 * A null folder is ignored instead of failing, so callers may pass a folder that was never
	 * opened.
	 */
	public static void pingFolder(IMAPFolder folder) {
		if (folder == null)
			return;

		ImapFolders.noop(folder);
	}

	/**
	 * Headers are copied in list order as name and value pairs, then emitted through writeHeaders.
	 */
	public static void writeHeaderList(List<Header> headers, OutputStream outputStream) throws IOException {
		InternetHeaders internetHeaders = new InternetHeaders();
		for (Header header : headers) {
			internetHeaders.addHeader(header.getName(), header.getValue());
		}
		writeHeaders(internetHeaders, outputStream);
	}

	/**
	 * Appends to the caller's list, rendering addresses with Extractors.encodedAddress.
	 */
	public static void appendAddressNames(List<String> names, String... addresses) {
		List<AddressEntry> entries = parseAddresses(addresses);
		fillAddressNames(Extractors.encodedAddress, names, entries);
	}

	/**
	 * Each raw header line from getAllHeaderLines is written with writeln, which adds the line
	 * terminator.
	 */
	public static void writeHeaderLines(InternetHeaders headers, LineOutputStream w) throws IOException {
		Enumeration headerLines = headers.getAllHeaderLines();

		while (headerLines.hasMoreElements()) {
			String line = (String) headerLines.nextElement();
			w.writeln(line);
		}
	}

	public static void writeHeaders(InternetHeaders headers, OutputStream out) throws IOException {
		writeHeaderLines(headers, toLineOutputStream(out));
	}

	/**
	 * Valid only when the string parses to exactly one address containing '@'; "a@x, b@y" gives
	 * false because it yields two addresses, and a parse failure also gives false.
	 */
	public static boolean isValidEmail(String address) {
		boolean valid = false;

		try {
			InternetAddress[] _addresses = InternetAddress.parse(address);
			if (_addresses.length == 1) {
				InternetAddress a = _addresses[0];
				String string = a.getAddress();

				// use very simple validation.
				valid = string.contains("@");
			}
		} catch (AddressException e) {
			// not valid
		}

		return valid;
	}

	/**
	 * Bit test on the folder type against Folder.HOLDS_MESSAGES.
	 */
	public static boolean canHoldMessages(Folder folder) throws MessagingException {
		return (folder.getType() & Folder.HOLDS_MESSAGES) != 0;
	}

	/**
	 * The "*" pattern lists folders at every depth below the default folder, not only its direct
	 * children.
	 */
	public static Folder[] listFolders(Store store) throws MessagingException {
		Folder defaultFolder = store.getDefaultFolder();
		return defaultFolder.list("*");
	}

	/**
	 * A failure caused by BadCommandException is rethrown with the host and the UID list in its
	 * message; every other MessagingException is rethrown unchanged.
	 */
	public static Message[] getMessagesByUid(IMAPFolder folder, long[] uids) throws MessagingException {
		try {
			return folder.getMessagesByUID(uids);
		} catch (MessagingException e) {
			if (ExceptionUtils2.hasCause(e, BadCommandException.class)) {
				String hash = String.format("host = %s, uids = %s", ImapFolders.getHost(folder), StringUtils.join(uids, ","));
				throw new MessagingException(hash, e);
			}
			throw e;
		}
	}

	/**
	 * Message numbers in a folder start at 1, so offset 0 with total 3 fetches messages 1, 2 and
	 * 3; a total of 0 gives an empty array.
	 */
	public static Message[] getMessageRange(Folder folder, int offset, int total) throws MessagingException {
		Message[] rangeMessages = new Message[total];
		for (int i = 0; i < total; i++) {
			int index = offset + i + 1;
			Message message = folder.getMessage(index);
			rangeMessages[i] = message;
		}
		return rangeMessages;
	}

	/**
	 * Null input returns null, while a parse failure propagates as AddressException.
	 */
	public static String getFirstAddress(String from) throws AddressException {
		String address = null;
		if (from != null) {
			InternetAddress[] addresses = InternetAddress.parse(from);
			if (addresses.length != 0) {
				address = addresses[0].getAddress();
			}
		}
		return address;
	}

	/**
	 * Uses Extractors.encodedAddress, unlike formatToRecipients, which uses the Unicode form.
	 */
	public static String formatCcRecipients(List<AddressEntry> ccRecipients) {
		return joinRecipientNames(Extractors.encodedAddress, ccRecipients);
	}

	/**
	 * Parses the strings and formats them the same way as CC recipients.
	 */
	public static String formatEmailAddresses(String... addresses) {
		List<AddressEntry> ccRecipients = parseAddresses(addresses);
		return formatCcRecipients(ccRecipients);
	}

	public static Date getMessageDate(Message message) throws MessagingException {
		Date sentDate = message.getSentDate();
		Date receivedDate = message.getReceivedDate();
		// Computed before the custom header is checked, so a null message throws even when
		// X-ElmeLia-Date is present.
		Date receivedDate2 = getLatestReceivedDate(message);

		String val = MailUtils.getFirstHeader(message, "X-ElmeLia-Date");
		// A parsable X-ElmeLia-Date header overrides every other date; if it fails to parse, the
		// usual fallback order applies.
		if (val != null) {
			try {
				return AppHelper.parseDate(val);
			} catch (ParseException e) {
				Track.it(e);
				// failed to parse dates in custom header.
				// ignore exceptions and use default strategy.
			}
		}

		// With no usable custom header, for example a null IMAP received date, a Received header
		// at 10:05 and a sent date of 10:00, the result is 10:05.
		return firstNonNullDate(sentDate, receivedDate, receivedDate2);
	}

	/**
	 * Same connect-then-persist sequence as openStore, using an SMTP connection and a Transport
	 * holder.
	 */
	public static Transport openTransport(ProviderSettings accountSettings, AccountRecord accountRecord) throws MessagingException {
		SmtpConnection smtpConnection = new SmtpConnection(accountSettings.protocol);
		ValueHolder<Transport> transport = CommonHelpers.newRefList();
		smtpConnection.connectWithAuthRetry(accountSettings, accountRecord, transport);
		saveConnectionType(accountSettings, smtpConnection);

		return transport.value;
	}

	/**
	 * A null value removes the header completely instead of setting an empty value.
	 */
	public static void setOrRemoveHeader(Message message, String name, String value) throws MessagingException {
		if (value == null) {
			message.removeHeader(name);
		} else {
			message.setHeader(name, value);
		}
	}

	/**
	 * Bit test on the folder type against Folder.HOLDS_FOLDERS.
	 */
	public static boolean canHoldFolders(Folder folder) throws MessagingException {
		int type = folder.getType();
		int result = type & Folder.HOLDS_FOLDERS;
		return result != 0;
	}

	/**
	 * Like getFirstAddress, but a parse failure yields null instead of throwing.
	 */
	public static String getAddressOrNull(String from) {
		String address = null;
		if (from != null) {
			InternetAddress[] addresses = null;
			try {
				addresses = InternetAddress.parse(from);
			} catch (AddressException e) {
				return address;
			}

			if (addresses.length != 0) {
				address = addresses[0].getAddress();
			}
		}
		return address;
	}

	/**
	 * A null array returns null; null and empty strings are skipped, each parsed address
	 * contributes its display name, and an unparsable string is kept verbatim.
	 */
	public static String getPersonalNames(String... addresses) {
		if (addresses == null) {
			return null;
		}

		List<String> personals = new ArrayList<String>();

		for (String address : addresses) {
			if (address == null)
				continue;
			if (address.equals(""))
				continue;

			try {
				InternetAddress[] parsed = InternetAddress.parse(address);
				for (InternetAddress a : parsed) {
					String personal = getDisplayName(a);
					personals.add(personal);
				}
			} catch (AddressException e) {
				personals.add(address);
			}
		}

		return StringUtils.join(personals, ", ");
	}

	/**
	 * When exactly one of the two bits is set, that bit decides (bit 4 alone gives true, bit 8
	 * alone gives false), and both set gives false.
	 */
	public static boolean isSelectableFolder(Folder folder) throws MessagingException {
		int type = folder.getType();
		boolean isSelectable = (type & 4) != 0;
		boolean isFolderOnly = (type & 8) != 0;

		if (isSelectable || isFolderOnly) {
			if (isSelectable && isFolderOnly) {
				isSelectable = false;
			}
		} else {
			// neither flag is set: decide by the presence of subfolders
			Folder[] folders = folder.list();
			boolean subFolders = folders.length != 0;
			isSelectable = subFolders;
		}
		return isSelectable;
	}

	/**
	 * Strings longer than 100 characters keep their first 99 characters plus "...", so a
	 * 150-character string becomes 102 characters, and one of exactly 100 is unchanged.
	 */
	public static String truncate(String s) {
		return CommonHelpers.lengthOf(s) > 100 ? s.substring(0, 99) + "..." : s;
	}

	/**
	 * A null array returns an empty string, unlike getPersonalNames, which returns null;
	 * unparsable strings are kept verbatim.
	 */
	public static String getUnicodeAddresses(String... addresses) {
		if (addresses == null) {
			return "";
		}

		List<String> unicodeAddresses = CommonHelpers.newArrayList();

		for (String address : addresses) {
			if (address == null)
				continue;
			if (address.equals(""))
				continue;

			InternetAddress[] parsed;
			try {
				parsed = InternetAddress.parse(address);
			} catch (AddressException e) {
				unicodeAddresses.add(address);
				continue;
			}

			for (InternetAddress a : parsed) {
				String ua = a.toUnicodeString();
				unicodeAddresses.add(ua);
			}
		}

		return StringUtils.join(unicodeAddresses, ", ");
	}

	/**
	 * Null passes through as null; any other text is delegated to lookupCached on the service from
	 * AppHelper.
	 */
	public static String encodeText(String s) {
		if (s == null)
			return null;

		return AppHelper.getGvService().lookupCached(s);
	}

	/**
	 * One source string may yield several entries, and each keeps the whole source as its name, so
	 * "a@x, b@y" gives two entries both named "a@x, b@y"; an unparsable string gives one entry
	 * with a null address.
	 */
	public static List<AddressEntry> parseAddresses(String... addresses) {
		List<AddressEntry> entries = CommonHelpers.newArrayList();
		if (CommonHelpers.isNullOrEmptyArray(addresses))
			return entries;

		for (String s : addresses) {
			if (CommonHelpers.isNullOrEmptyString(s))
				continue;

			InternetAddress[] buf;
			try {
				buf = InternetAddress.parse(s);
			} catch (AddressException e) {
				AddressEntry entry = new AddressEntry();
				entry.name = s;
				entries.add(entry);
				continue;
			}

			for (InternetAddress address : buf) {
				AddressEntry entry = new AddressEntry();
				entry.name = s;
				entry.address = address;
				entries.add(entry);
			}
		}
		return entries;
	}

	/**
	 * Unfolds the header and parses only the text after the last ';', so "from a by b; <date>"
	 * parses "<date>"; a header with no ';' yields null.
	 */
	public static Date parseReceivedDate(String s) {
		String unfolded = MimeUtility.unfold(s);

		int index = unfolded.lastIndexOf(";");
		if (index == -1)
			return null;

		String receivedLine = unfolded.substring(index + 1).trim();
		return parseDate(receivedLine);
	}

	/**
	 * A parse failure is logged through Track.it and turned into null, so callers only need to
	 * check for null.
	 */
	public static Date parseDate(String s) {
		try {
			return AppHelper.parseDate(s);
		} catch (ParseException e) {
			Track.it(e);
			return null;
		}
	}

	/**
	 * The stream is closed in finally even when parsing throws, and a failure to close is wrapped
	 * in a RuntimeException.
	 */
	public static InternetHeaders parseHeaders(String headers) throws MessagingException {
		InputStream is = AppHelper.toInputStream(headers);
		try {
			return new InternetHeaders(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Swallows AddressException so that malformed input simply yields null.
	 */
	public static String getFirstAddressQuietly(String source) {
		String address = null;

		try {
			address = MailUtils.getFirstAddress(source);
		} catch (AddressException e) {
		}
		return address;
	}
}
