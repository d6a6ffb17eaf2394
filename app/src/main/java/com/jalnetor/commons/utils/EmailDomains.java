/*
 * Classifies an email address by the text after its first '@'. The provider checks compare that
 * text without regard to case against fixed provider domains. The AOL check also accepts a
 * matching IMAP server name.
 */
package com.jalnetor.commons.utils;

public class EmailDomains {
	public static String getDomain(String address) {
		String domain = null;
		if (address != null) {
			// Only the first '@' splits the address, so "a@b@c" gives the domain "b@c". An address
			// with no '@' gives null.
			int n = address.indexOf('@');
			if (n != -1) {
				domain = address.substring(n + 1);
			}
		}
		return domain;
	}

	public static String getLocalPart(String address) {
		return address.split("@")[0];
	}

	public static boolean isGmailAddress(String address) {
		String domain = getDomain(address);
		return StringUtils.equalsIgnoreCase(domain, "gmail.com") || StringUtils.equalsIgnoreCase(domain, "googlemail.com") || StringUtils.equalsIgnoreCase(domain, "googlewave.com");
	}

	public static boolean isMicrosoftAddress(String address) {
		String domain = getDomain(address);
		// The test uses prefixes, so "hotmail.co.uk" and "live.fr" both match, whatever their
		// case.
		domain = domain.toLowerCase();
		return domain.startsWith("live.") || domain.startsWith("msn.") || domain.startsWith("windowslive.") || domain.startsWith("hotmail.");
	}

	public static boolean isAolAccount(String address, String serverName) {
		// The server name is tested first, so the address domain is read only when the server is
		// not one of these two.
		if (StringUtils.equalsIgnoreCase(serverName, "imap.aol.com") || StringUtils.equalsIgnoreCase(serverName, "imap.aim.com")) {
			return true;
		}
		String domain = EmailDomains.getDomain(address);
		return StringUtils.equalsIgnoreCase(domain, "aol.com") || StringUtils.equalsIgnoreCase(domain, "aim.com");
	}
}
