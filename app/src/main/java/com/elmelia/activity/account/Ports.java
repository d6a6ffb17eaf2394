/*
 * Standard default port numbers for mail and web protocols, as strings.
 */
package com.elmelia.activity.account;

public class Ports {
	public static final String SMTP = "25";

	/**
	 * This is the message submission port; 465 below is SMTP over implicit TLS.
	 */
	public static final String SMTP_SUBMISSION = "587";

	public static final String SMTPS = "465";
	public static final String POP3 = "110";
	public static final String POP3S = "995";
	public static final String IMAP = "143";
	public static final String IMAPS = "993";
	public static final String HTTP = "80";
	public static final String HTTPS = "443";
}
