/*
 * Names mail header fields as string constants: threading, priority, content, read-receipt and
 * disposition-notification fields, unsubscribe, and app-specific headers.
 */
package com.elmelia;

public class MailHeaders {
	public static final String messageId = "Message-ID";
	public static final String inReplyTo = "In-Reply-To";
	public static final String references = "References";
	public static final String contentTransferEncoding = "Content-Transfer-Encoding";

	public static final String importance = "Importance";
	public static final String xPriority = "X-Priority";
	public static final String subject = "Subject";

	/**
	 * App-specific headers get this prefix, so contentStatus reads "ElmeLia-Content-Status".
	 */
	public static final String elmeliaPrefix = "ElmeLia-";
	/**
	 * Carries no app prefix, unlike contentStatus.
	 */
	public static final String rawHeaders = "Raw-Headers";

	private static String withElmeLiaPrefix(String text) {
		return elmeliaPrefix + text;
	}

	public static final String contentType = "Content-Type";

	public static final String contentDescription = "Content-Description";
	public static final String autoSubmitted = "Auto-Submitted";

	/**
	 * Asks the recipient's client to send a disposition notification to this address.
	 */
	public static final String dispositionNotificationTo = "Disposition-Notification-To";
	public static final String reportingUa = "Reporting-UA";
	public static final String finalRecipient = "Final-Recipient";
	public static final String disposition = "Disposition";
	public static final String originalMessageId = "Original-Message-ID";

	// read receipt

	public static final String returnReceiptTo = "Return-Receipt-To";
	public static final String xConfirmReadingTo = "X-Confirm-Reading-To";

	public static final String xSaneBoxDigestUrl = "X-SaneBox-Digest-URL";

	public static final String listUnsubscribe = "List-Unsubscribe";

	/**
	 * Built by a method call, so it is set during class initialisation instead of being a
	 * compile-time constant, and it cannot serve as a switch case label.
	 */
	public static final String contentStatus = withElmeLiaPrefix("Content-Status");
}
