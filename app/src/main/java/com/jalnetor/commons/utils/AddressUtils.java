/*
 * Helpers that read, write and tidy address headers on JavaMail messages and clean up lists of
 * address strings. Writers join a string array with commas into one header value:
 * setHeaderAddresses replaces the header or removes it when nothing is left, and
 * addHeaderAddresses appends another instance. Readers fall back from one header to another,
 * Reply-To to From to Sender. The string helpers parse with InternetAddress, and most of them keep
 * the raw string when parsing fails. recipientHeaderName supplies the header name used by both
 * setRecipients and getRecipients.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.helpers.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class AddressUtils {
	private static final boolean flagOn = true;
	private static final boolean flagOff = false;

	/**
	 * Any recipient type other than these four throws MessagingException, so setRecipients and
	 * getRecipients fail on it too.
	 */
	private static String recipientHeaderName(RecipientType recipientType)
			throws MessagingException {
		if (recipientType == RecipientType.TO) {
			return "To";
		}
		if (recipientType == RecipientType.CC) {
			return "Cc";
		}
		if (recipientType == RecipientType.BCC) {
			return "Bcc";
		}
		if (recipientType == MimeMessage.RecipientType.NEWSGROUPS) {
			return "Newsgroups";
		}
		throw new MessagingException("Invalid Recipient Type");
	}

	public static String formatAddress(InternetAddress address)
			throws AddressException, UnsupportedEncodingException {
		return new InternetAddress(address.getAddress(), address.getPersonal())
				.toString();
	}

	/**
	 * Null or empty input gives null, which setHeaderAddresses takes as a signal to remove the
	 * header.
	 */
	public static String joinAddresses(String[] addresses) {
		if (addresses == null || addresses.length == 0) {
			return null;
		}
		return StringUtils.joinWithoutNulls(addresses, ",");
	}

	public static List<String> uniqueAddresses(List<String> addresses) {
		if (CommonUtils.isNullOrEmptyList(addresses)) {
			return CommonUtils.newArrayList();
		}
		List<String> unique = CommonUtils.newArrayList();
		Set<String> foundAddresses = CommonUtils.newHashSet();
		for (String address : addresses) {
			String formattedAddress;
			try {
				formattedAddress = StringUtils.toLowerCase(new InternetAddress(
						address).getAddress());
			} catch (AddressException e) {
				formattedAddress = StringUtils.toLowerCase(address);
			}
			if (!foundAddresses.contains(formattedAddress)) {
				unique.add(address);
				foundAddresses.add(formattedAddress);
			}
		}
		return unique;
	}

	/**
	 * Builds a new list without entries whose parsed address equals the trimmed target, ignoring
	 * case. Unparseable entries are always kept. An empty target returns the same list instance
	 * rather than a copy.
	 */
	public static List<String> removeAddress(List<String> addresses,
			String address) {
		if (CommonUtils.isNullOrEmptyList(addresses)) {
			return CommonUtils.newArrayList();
		}
		if (CommonUtils.isNullOrEmptyString(address)) {
			return addresses;
		}
		List<String> result = CommonUtils.newArrayList();
		address = address.trim();
		for (String a : addresses) {
			try {
				String aa = new InternetAddress(a).getAddress();
				if (!StringUtils.equalsIgnoreCase(aa, address)) {
					result.add(a);
				}
			} catch (AddressException e) {
				result.add(a);
			}
		}
		return result;
	}

	/**
	 * A null address removes From instead of setting an empty value.
	 */
	public static void setFrom(Message msg, String address)
			throws MessagingException {
		if (address == null) {
			msg.removeHeader("From");
		} else {
			msg.setHeader("From", address);
		}
	}

	/**
	 * Adds a further header instance instead of replacing the existing one; null or empty arrays
	 * add nothing.
	 */
	private static void addHeaderAddresses(Message msg, String headerName,
			String[] addresses) throws MessagingException {
		if (addresses != null && addresses.length != 0) {
			String allAddresses = joinAddresses(addresses);
			msg.addHeader(headerName, allAddresses);
		}
	}

	public static void setRecipients(Message msg, RecipientType recipientType,
			String[] addresses) throws MessagingException {
		setHeaderAddresses(msg, recipientHeaderName(recipientType), addresses);
	}

	public static void addFrom(Message msg, String[] addresses)
			throws MessagingException {
		addHeaderAddresses(msg, "From", addresses);
	}

	/**
	 * InternetAddress.parse accepts a comma-separated list, so several addresses in one string
	 * also count as valid.
	 */
	public static boolean isValidAddress(String address) {
		try {
			InternetAddress.parse(address);
			return true;
		} catch (AddressException e) {
			return false;
		}
	}

	/**
	 * Sender is read only when there is no From header at all, since getHeader returns null for a
	 * missing header.
	 */
	public static String[] getFrom(Message msg) throws MessagingException {
		String[] rc = msg.getHeader("From");
		if (rc != null) {
			return rc;
		}
		return msg.getHeader("Sender");
	}

	public static String[] getRecipients(final Message msg,
			javax.mail.Message.RecipientType recipientType)
			throws MessagingException {
		if (recipientType == MimeMessage.RecipientType.NEWSGROUPS) {
			return msg.getHeader("Newsgroups");
		}
		return msg.getHeader(recipientHeaderName(recipientType));
	}

	/**
	 * Concatenates the non-null entries of both arrays in order. Returns null, not an empty array,
	 * when nothing is left.
	 */
	public static String[] mergeAddresses(String[] addresses, String... more) {
		List<String> x = CommonUtils.newArrayList();
		if (addresses != null) {
			for (String a : addresses) {
				if (a != null) {
					x.add(a);
				}
			}
		}
		for (String a : more) {
			if (a != null) {
				x.add(a);
			}
		}
		if (x.size() == 0) {
			return null;
		}
		return CollectionUtils.toStringArray(x);
	}

	private static String[] toUnicodeStrings(InternetAddress[] addresses) {
		String[] ss = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			ss[i] = addresses[i].toUnicodeString();
		}
		return ss;
	}

	/**
	 * Null or blank input gives null. Anything else is parsed and rebuilt through formatAddress,
	 * so an invalid address throws AddressException.
	 */
	public static String normalizeAddress(String to) throws AddressException,
			UnsupportedEncodingException {
		if (to == null || to.trim().equals("")) {
			return null;
		}
		return formatAddress(new InternetAddress(to));
	}

	/**
	 * Entries that do not parse as a single address, or whose domain getDomain cannot find, are
	 * skipped before AppHelper.incrementCount is called.
	 */
	public static Map<String, Integer> getDomainCounts(List<String> addresses) {
		Map<String, Integer> map = CommonUtils.newMap();
		for (String address : addresses) {
			address = extractEmail(address);
			if (!CommonUtils.isNullOrEmptyString(address)) {
				String domain = getDomain(address);
				if (!CommonUtils.isNullOrEmptyString(domain)) {
					AppHelper.incrementCount(map, domain);
				}
			}
		}
		return map;
	}

	/**
	 * joinAddresses returns null for null or empty arrays, and in that case the header is removed
	 * instead of set.
	 */
	private static void setHeaderAddresses(Message msg, String headerName,
			String[] addresses) throws MessagingException {
		String allAddresses = joinAddresses(addresses);
		if (allAddresses == null) {
			msg.removeHeader(headerName);
			return;
		}
		msg.setHeader(headerName, allAddresses);
	}

	public static void setReplyTo(Message msg, String[] addresses)
			throws MessagingException {
		setHeaderAddresses(msg, "Reply-To", addresses);
	}

	public static String[] getReplyTo(Message msg) throws MessagingException {
		String[] rc = msg.getHeader("Reply-To");
		// An empty Reply-To is treated like a missing one, so the lookup falls through to From and
		// then Sender.
		if (rc != null && rc.length != 0) {
			return rc;
		}
		return getFrom(msg);
	}

	/**
	 * Converts element by element and keeps the length; null or blank elements become null. The
	 * first invalid address aborts the whole call with an exception.
	 */
	public static String[] normalizeAddresses(String[] addresses)
			throws AddressException, UnsupportedEncodingException {
		if (addresses == null) {
			return null;
		}
		String[] normalized = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			normalized[i] = normalizeAddress(addresses[i]);
		}
		return normalized;
	}

	/**
	 * Returns only the address part, or null when the string is not one valid address.
	 */
	public static String extractEmail(String address) {
		if (address == null) {
			return null;
		}
		String email = null;
		try {
			InternetAddress a = new InternetAddress(address);
			email = a.getAddress();
		} catch (AddressException e) {
		}
		return email;
	}

	public static String[] parseAddresses(String[] addresses) {
		if (addresses == null) {
			return null;
		}
		List<String> x = CommonUtils.newArrayList();
		for (String s : addresses) {
			if (s == null) {
				continue;
			}
			try {
				InternetAddress[] aa = InternetAddress.parse(s);
				for (InternetAddress ia : aa) {
					x.add(ia.toUnicodeString());
				}
			} catch (AddressException e) {
				x.add(s);
			}
		}
		return CollectionUtils.toStringArray(x);
	}

	public static List<InternetAddress> parseAddressList(String... addresses)
			throws AddressException {
		List<InternetAddress> list;
		if (CommonUtils.isNullOrEmptyArray(addresses)) {
			list = CommonUtils.emptyList();
			return list;
		}
		list = CommonUtils.newArrayList();
		for (String a : addresses) {
			if (!CommonUtils.isNullOrEmptyString(a)) {
				// Uses non-strict header parsing. Blank entries are skipped, and a parse failure
				// propagates out of the method.
				InternetAddress[] aa = InternetAddress.parseHeader(a, false);
				for (InternetAddress x : aa) {
					list.add(x);
				}
			}
		}
		return list;
	}

	/**
	 * Null gives the shared UiDefaults.EMPTY_STRINGS array. Other input is parsed strictly, so
	 * invalid text throws.
	 */
	public static String[] parseToStrings(String addresses)
			throws AddressException {
		if (addresses == null) {
			return UiDefaults.EMPTY_STRINGS;
		}
		InternetAddress[] aa = InternetAddress.parse(addresses);
		return toUnicodeStrings(aa);
	}

	/**
	 * Returns the text after "@" only when splitting on "@" gives exactly two parts; otherwise it
	 * returns null.
	 */
	public static String getDomain(String e) {
		String[] s = StringUtils.split(e, "@");
		if (CommonUtils.lengthOf(s) != 2) {
			return null;
		}
		return s[1];
	}
}
