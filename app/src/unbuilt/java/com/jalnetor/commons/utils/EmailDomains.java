/*
 * Classifies e-mail addresses by provider, using the text after the '@' and, for AOL, the IMAP
 * server host name. All domain comparisons ignore case.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

public class EmailDomains {

	/**
	 * True when the server is imap.aol.com or imap.aim.com, or when the address domain is aol.com
	 * or aim.com. One match is enough.
	 */
	public static boolean isAolAddress(String address, String imapServer) {
		boolean result = StringUtils.equalsIgnoreCase(imapServer, "imap.aol.com")
				|| StringUtils.equalsIgnoreCase(imapServer, "imap.aim.com");

		String domain = EmailDomains.getDomain(address);
		if (StringUtils.equalsIgnoreCase(domain, "aol.com")
				|| StringUtils.equalsIgnoreCase(domain, "aim.com")) {
			result = true;
		}
		return result;
	}
	
	public static boolean isGmailAddress(String address) {
		String domain = EmailDomains.getDomain(address);
		return (StringUtils.equalsIgnoreCase(domain, "gmail.com")
				|| StringUtils.equalsIgnoreCase(domain, "googlemail.com")
				|| StringUtils.equalsIgnoreCase(domain, "googlewave.com"));
	}

	public static String getDomain(String address) {
		String result = null;
		if (address != null) {
			int pos = address.indexOf('@');
			if (pos != -1) {
				result = address.substring(pos + 1);
			}
		}

		return result;
	}
	
	/**
	 * Checks only the start of the lowercased domain, so both "hotmail.co.uk" and "live.com"
	 * match.
	 */
	public static boolean isMicrosoftAddress(String address) {
		String domain = getDomain(address).toLowerCase();
		return domain.startsWith("live.") || domain.startsWith("msn.") || domain.startsWith("windowslive.") || domain.startsWith("hotmail.");
	}
	
	/**
	 * Takes the text before the first '@', so an address without '@' comes back whole.
	 */
	public static String getLocalPart(String address) {
		return address.split("@")[0];
	}

}
