/*
 * Standard mail and web ports, kept as strings so they can be compared directly with text field
 * contents: IMAP 143/993, POP3 110/995, SMTP 25/587/465, HTTP 80/443.
 */
package com.elmelia.activity.account;

public class SetupPorts {
	public static final String PORT_IMAP = "143";
	public static final String PORT_IMAPS = "993";
	public static final String PORT_SMTP_SUBMISSION = "587";
	public static final String PORT_SMTP = "25";
	public static final String PORT_POP3 = "110";
	public static final String PORT_POP3S = "995";
	public static final String PORT_SMTPS = "465";
	public static final String PORT_HTTP = "80";
	public static final String PORT_HTTPS = "443";
}
