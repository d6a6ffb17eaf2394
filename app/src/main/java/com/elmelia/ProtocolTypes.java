/*
 * Names the mail protocol identifiers as mutable static strings and offers exact-match checks
 * against them, plus a few combined checks built from those. Every check reads the field at call
 * time, so reassigning a field changes what the check accepts. describeProtocol hands the
 * identifier to MailUtils for a display name.
 */
package com.elmelia;

import com.elmelia.mailparse.MailUtils;

public class ProtocolTypes {
	public static String smtpProtocol = "smtp";
	public static String pop3Protocol = "pop3";
	public static String imapProtocol = "imap";
	public static String webdavProtocol = "webdav";
	public static String ewsProtocol = "ews";
	public static String testProtocol = "test";
	public static String combinedProtocol = "combined";
	public static String webdavSmtpProtocol = "webdav-smtp";
	public static String xxxProtocol = "xxx";

	/**
	 * Accepts pop3, imap, webdav, ews and test. The smtp, combined, webdav-smtp and xxx
	 * identifiers are not counted as known.
	 */
	public static boolean isKnownProtocol(String protocol) {
		return isPop3(protocol) || isImap(protocol)
				|| isWebDav(protocol) || isEws(protocol)
				|| isTest(protocol);
	}

	public static boolean isWebDavOrEws(String protocol) {
		return isWebDav(protocol) || isEws(protocol);
	}

	public static boolean isPop3OrTestOrEws(String protocol) {
		return isPop3(protocol) || isWebDav(protocol) || isEws(protocol);
	}

	/**
	 * Each single check calls equals on the field rather than on the argument, so a null protocol
	 * returns false instead of throwing. Matching is case-sensitive, so "IMAP" does not match
	 * "imap".
	 */
	public static boolean isWebDavSmtp(String protocol) {
		return webdavSmtpProtocol.equals(protocol);
	}

	public static boolean isEws(String protocol) {
		return ewsProtocol.equals(protocol);
	}

	public static boolean isWebDav(String protocol) {
		return webdavProtocol.equals(protocol);
	}

	public static boolean isPop3(String protocol) {
		return pop3Protocol.equals(protocol);
	}

	public static boolean isImap(String protocol) {
		return imapProtocol.equals(protocol);
	}

	public static boolean isTest(String protocol) {
		return testProtocol.equals(protocol);
	}

	public static boolean isXxx(String protocol) {
		return xxxProtocol.equals(protocol);
	}

	public static boolean isCombined(String protocol) {
		return combinedProtocol.equals(protocol);
	}

	public static boolean isSmtp(String protocol) {
		return smtpProtocol.equals(protocol);
	}

	public static String describeProtocol(String protocol) {
		return MailUtils.getDisplayNameOf(protocol);
	}
}
