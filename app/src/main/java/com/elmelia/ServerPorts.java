/*
 * Holds the default port numbers for IMAP, POP3 and SMTP, in plain and TLS forms, plus HTTPS and
 * SMTP submission.
 */
package com.elmelia;

public class ServerPorts {

	/**
	 * The fields are public, static and not final, so any code can change them for the whole
	 * process.
	 */
	public static int imapPort = 143;
	public static int imapsPort = 993;
	public static int pop3Port = 110;
	public static int pop3sPort = 995;
	public static int smtpPort = 25;
	public static int smtpsPort = 465;
	public static int smtpSubmissionPort = 587;

	public static int httpsPort = 443;
}
