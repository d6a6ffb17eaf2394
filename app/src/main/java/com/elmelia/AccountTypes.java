/*
 * Classifies mail account protocol strings, and the message/rfc822 MIME type, by comparing them
 * with shared constant fields, then groups those checks into wider categories such as incoming,
 * pollable and DAV-or-EWS. Each check calls equals on the constant, so a null argument yields
 * false instead of throwing.
 */
package com.elmelia;

import com.elmelia.checks.MailUtils;

public class AccountTypes {

	/**
	 * Every check below reads these public static fields at call time, so these fields alone
	 * decide which strings each check accepts.
	 */
	public static String smtpProtocol = "smtp";
	public static String pop3Protocol = "pop3";
	public static String imapProtocol = "imap";
	public static String webdavProtocol = "webdav";
	public static String ewsProtocol = "ews";
	public static String testProtocol = "test";
	public static String combinedProtocol = "combined";
	public static String webdavSmtpProtocol = "webdav-smtp";
	public static String placeholderProtocol = "xxx";

	public static String rfc822MimeType = "message/rfc822";

	/**
	 * True for pop3, imap, webdav, ews and test; smtp, combined, webdav-smtp and the placeholder
	 * return false.
	 */
	public static boolean isIncoming(String protocol) {
		return isPop3(protocol) || isImap(protocol) || isWebdav(protocol) || isEws(protocol) || isTest(protocol);
	}

	public static boolean isDavOrEws(String protocol) {
		return isWebdav(protocol) || isEws(protocol);
	}

	/**
	 * Unlike isIncoming, this excludes imap and test.
	 */
	public static boolean isPollable(String protocol) {
		return isPop3(protocol) || isWebdav(protocol) || isEws(protocol);
	}

	public static boolean isImapAccount(String protocol) {
		return isImap(protocol);
	}

	public static boolean isEws(String protocol) {
		return ewsProtocol.equals(protocol);
	}

	public static boolean isWebdav(String protocol) {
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

	public static boolean isPlaceholder(String protocol) {
		return placeholderProtocol.equals(protocol);
	}

	public static boolean isCombined(String protocol) {
		return combinedProtocol.equals(protocol);
	}

	public static boolean isSmtp(String protocol) {
		return smtpProtocol.equals(protocol);
	}

	public static String toCanonical(String protocol) {
		return MailUtils.encodeText(protocol);
	}

	public static boolean isRfc822(String mimeType) {
		return rfc822MimeType.equals(mimeType);
	}
}
