/*
 * Reads and writes address headers on javax.mail messages as raw strings, and tidies lists of
 * addresses. The getters fall back from Reply-To to From to Sender, and they merge To, Cc, Bcc and
 * Newsgroups into one array. The setters join a list with commas and then add, replace or remove
 * the header. The list helpers parse each entry with InternetAddress to compare bare addresses,
 * and they keep entries that fail to parse exactly as given.
 */
package com.jalnetor.commons.utils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MessageAddresses {
	private static final boolean FLAG_ON = true;
	/**
	 * Passed as the strict argument of InternetAddress.parseHeader, so headers are parsed
	 * leniently.
	 */
	private final static boolean FLAG_OFF = false;

	/**
	 * Keeps the non-null entries of both arrays in order, and returns null rather than an empty
	 * array when none remain. Example: (["a", null], "b") gives ["a", "b"], and ([null]) with no
	 * extras gives null.
	 */
	public static String[] concatNonNull(String[] addresses1, String... addresses2) {
		List<String> addresses = CollectionUtils.newList();
		if (addresses1 != null) {
			for (String address : addresses1) {
				if (address != null) {
					addresses.add(address);
				}
			}
		}
		for (String address : addresses2) {
			if (address != null) {
				addresses.add(address);
			}
		}
		if (addresses.size() == 0) {
			return null;
		}
		return CollectionUtils2.toStringArray(addresses);
	}

	public static String[] getFromHeader(Message message)
			throws MessagingException {
		String[] from = message.getHeader("From");
		// Message.getHeader returns null when the header is absent, so Sender is read only when
		// there is no From line at all.
		if (from == null) {
			from = message.getHeader("Sender");
		}
		return from;
	}

	public static String[] getReplyToHeader(Message message)
			throws MessagingException {
		String[] replyTo = message.getHeader("Reply-To");
		// Unlike the From check, an empty Reply-To array also triggers the fallback.
		if (replyTo == null || replyTo.length == 0) {
			replyTo = getFromHeader(message);
		}
		return replyTo;
	}

	public static String[] getRecipientHeader(Message message,
			Message.RecipientType recipientType) throws MessagingException {
		if (recipientType == MimeMessage.RecipientType.NEWSGROUPS) {
			return message.getHeader("Newsgroups");
		}
		String header = getRecipientHeaderName(recipientType);
		return message.getHeader(header);
	}

	/**
	 * The result order is To, Cc, Bcc, then Newsgroups. It is null when none of them is present.
	 */
	public static String[] getAllRecipientHeaders(Message message)
			throws MessagingException {
		String[] toCcBccHeaders = getToCcBccHeaders(message);
		String[] newsgroupsHeaders = getRecipientHeader(message,
				MimeMessage.RecipientType.NEWSGROUPS);
		if (newsgroupsHeaders != null) {
			if (toCcBccHeaders == null) {
				toCcBccHeaders = newsgroupsHeaders;
			} else {
				String[] temp = new String[toCcBccHeaders.length
						+ newsgroupsHeaders.length];
				System.arraycopy(toCcBccHeaders, 0, temp, 0,
						toCcBccHeaders.length);
				System.arraycopy(newsgroupsHeaders, 0, temp,
						toCcBccHeaders.length, newsgroupsHeaders.length);
				toCcBccHeaders = temp;
			}
		}
		return toCcBccHeaders;
	}

	public static String[] getToCcBccHeaders(Message message)
			throws MessagingException {
		String[] toHeaders = getRecipientHeader(message,
				MimeMessage.RecipientType.TO);
		String[] ccHeaders = getRecipientHeader(message,
				MimeMessage.RecipientType.CC);
		String[] bccHeaders = getRecipientHeader(message,
				MimeMessage.RecipientType.BCC);
		int n = 0;
		String[] temp;
		// When both Cc and Bcc are absent, the To array is returned as is, which may be null.
		// Otherwise a new array holds the present headers in order. To with 2 values, no Cc and
		// Bcc with 1 value gives a length-3 array.
		if (ccHeaders == null && bccHeaders == null) {
			temp = toHeaders;
		} else {
			int toLength = toHeaders != null ? toHeaders.length : 0;
			int ccLength = ccHeaders != null ? ccHeaders.length : 0;
			int bccLength = bccHeaders != null ? bccHeaders.length : 0;
			temp = new String[toLength + ccLength + bccLength];
			n = 0;
			if (toHeaders != null) {
				System.arraycopy(toHeaders, 0, temp, n, toHeaders.length);
				n += toHeaders.length;
			}
			if (ccHeaders != null) {
				System.arraycopy(ccHeaders, 0, temp, n, ccHeaders.length);
				n += ccHeaders.length;
			}
			if (bccHeaders != null) {
				System.arraycopy(bccHeaders, 0, temp, n, bccHeaders.length);
				n += bccHeaders.length;
			}
		}
		return temp;
	}

	private static String getRecipientHeaderName(
			Message.RecipientType recipientType) throws MessagingException {
		if (recipientType == Message.RecipientType.TO)
			return "To";
		if (recipientType == Message.RecipientType.CC)
			return "Cc";
		if (recipientType == Message.RecipientType.BCC)
			return "Bcc";
		if (recipientType == MimeMessage.RecipientType.NEWSGROUPS)
			return "Newsgroups";
		// Any other type throws, so getRecipientHeader and setRecipientHeaders fail for it too.
		throw new MessagingException("Invalid Recipient Type");
	}

	public static String joinAddresses(String addresses[]) {
		// Null or empty input gives null, which setHeaderValues takes as a request to remove the
		// header.
		if (addresses == null || addresses.length == 0) {
			return null;
		}
		return StringUtils.join(addresses, ",");
	}

	public static void setFromHeader(Message message, String from)
			throws MessagingException {
		// A null value removes the From header instead of setting an empty one.
		if (from == null) {
			message.removeHeader("From");
		} else {
			message.setHeader("From", from);
		}
	}

	public static void setFromHeaders(Message message, String from[])
			throws MessagingException {
		addHeaderValues(message, "From", from);
	}

	private static void addHeaderValues(Message message, String header,
			String addressList[]) throws MessagingException {
		// addHeader appends another header line rather than replacing existing ones. A null or
		// empty list leaves the message untouched.
		if (addressList == null || addressList.length == 0) {
			return;
		} else {
			String value = joinAddresses(addressList);
			message.addHeader(header, value);
			return;
		}
	}

	private static void setHeaderValues(Message message, String header,
			String addressList[]) throws MessagingException {
		// Replaces every existing line of the header with one comma-joined value, or removes the
		// header when the list is null or empty.
		String value = joinAddresses(addressList);
		if (value == null) {
			message.removeHeader(header);
		} else {
			message.setHeader(header, value);
		}
	}

	/**
	 * Like setReplyToHeaders, this replaces the header line; a null or empty list removes it.
	 */
	public static void setRecipientHeaders(Message message,
			Message.RecipientType recipientType, String recipients[])
			throws MessagingException {
		String header = getRecipientHeaderName(recipientType);
		setHeaderValues(message, header, recipients);
	}

	public static void setReplyToHeaders(Message message, String replyTo[])
			throws MessagingException {
		setHeaderValues(message, "Reply-To", replyTo);
	}

	public static List<String> removeAddress(List<String> addresses,
			String removeThis) {
		if (CollectionUtils.isEmpty(addresses)) {
			return CollectionUtils.newList();
		}
		if (CollectionUtils.isBlank(removeThis)) {
			return addresses;
		}
		List<String> res = CollectionUtils.newList();
		removeThis = removeThis.trim();
		for (String address : addresses) {
			try {
				InternetAddress addr = new InternetAddress(address);
				boolean b = StringUtils.equalsIgnoreCase(addr.getAddress(),
						removeThis);
				if (!b) {
					res.add(address);
				}
			} catch (AddressException e) {
				// An entry that cannot be parsed is kept, since it cannot match.
				res.add(address);
			}
		}
		return res;
	}

	public static List<String> removeDuplicateAddresses(List<String> addresses) {
		if (CollectionUtils.isEmpty(addresses)) {
			return CollectionUtils.newList();
		}
		List<String> res = CollectionUtils.newList();
		Set<String> set = CollectionUtils.newSet();
		for (String address : addresses) {
			try {
				InternetAddress addr = new InternetAddress(address);
				String key = addr.getAddress();
				// The key is the bare address passed through StringUtils.normalize. The first
				// entry with a given key is kept with its original text, display name included.
				key = StringUtils.normalize(key);
				if (!set.contains(key)) {
					res.add(address);
					set.add(key);
				}
			} catch (AddressException e) {
				// An unparsable entry is keyed on its whole text, so two identical bad entries
				// still collapse into one.
				String key = StringUtils.normalize(address);
				if (!set.contains(key)) {
					res.add(address);
					set.add(key);
				}
			}
		}
		return res;
	}

	public static boolean isValidAddress(String aresses) {
		try {
			InternetAddress.parse(aresses);
			return true;
		} catch (AddressException e) {
			return false;
		}
	}

	public static String formatAddress(String aresses) throws AddressException,
			UnsupportedEncodingException {
		// Null or blank input gives null. Otherwise the text must hold a single address.
		if (aresses == null || aresses.trim().equals("")) {
			return null;
		}
		InternetAddress addr = new InternetAddress(aresses);
		return formatAddress(addr);
	}

	public static String formatAddress(InternetAddress addr)
			throws AddressException, UnsupportedEncodingException {
		// Rebuilds the address from its bare address and personal name. The two-argument
		// constructor encodes the personal name, so toString gives the header-ready form, and it
		// can throw UnsupportedEncodingException.
		InternetAddress addr2 = new InternetAddress(addr.getAddress(),
				addr.getPersonal());
		return addr2.toString();
	}

	public static String[] formatAddresses(String[] addresses)
			throws AddressException, UnsupportedEncodingException {
		// Maps entries one to one, so blank entries become null entries. One malformed entry
		// throws, and no array is returned.
		if (addresses != null) {
			String[] formatted = new String[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				String s = addresses[i];
				formatted[i] = formatAddress(s);
			}
			return formatted;
		}
		return null;
	}

	public static String[] toUnicodeAddresses(String[] addresses) {
		if (addresses != null) {
			List<String> list = CollectionUtils.newList();
			for (String address : addresses) {
				if (address != null) {
					try {
						// One entry may hold several addresses, and each gives its own element.
						// Null entries are dropped and unparsable ones are copied unchanged:
						// ["a@x, b@y", null] gives ["a@x", "b@y"].
						InternetAddress[] internetAddresses = InternetAddress.parse(address);
						for (InternetAddress ia : internetAddresses) {
							String s = ia.toUnicodeString();
							list.add(s);
						}
					} catch (AddressException e) {
						list.add(address);
					}
				}
			}
			return CollectionUtils2.toStringArray(list);
		}
		return null;
	}

	public static String extractEmailAddress(String address) {
		if (address == null)
			return null;
		try {
			InternetAddress ia = new InternetAddress(address);
			// Returns the bare address without the display name, or null when the text does not
			// parse.
			return ia.getAddress();
		} catch (AddressException e) {
			return null;
		}
	}

	public static String[] parseAddresses(String addresses)
			throws AddressException {
		if (addresses == null) {
			// Null input yields the shared Defaults.EMPTY_STRINGS array instead of null.
			return MailConstants.EMPTY_STRINGS;
		}
		InternetAddress addrs[] = InternetAddress.parse(addresses);
		return toUnicodeStrings(addrs);
	}

	private static String[] toUnicodeStrings(
			InternetAddress addresses[]) {
		String res[] = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			InternetAddress address = addresses[i];
			res[i] = address.toUnicodeString();
		}
		return res;
	}

	public static List<InternetAddress> parseAddressHeaders(String... headers)
			throws AddressException {
		// Empty input gives CollectionUtils.emptyList(). Blank headers are skipped, and the
		// addresses of all the others are joined into one list in order.
		if (CollectionUtils.isEmpty(headers)) {
			return CollectionUtils.emptyList();
		}
		List<InternetAddress> res = CollectionUtils.newList();
		for (String header : headers) {
			if (CollectionUtils.isBlank(header)) {
				continue;
			}
			InternetAddress[] addresses = InternetAddress.parseHeader(header, FLAG_OFF);
			for (InternetAddress address : addresses) {
				res.add(address);
			}
		}
		return res;
	}
}
