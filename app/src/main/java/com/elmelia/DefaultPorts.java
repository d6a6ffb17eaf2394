/*
 * Holds the standard IMAP, POP3, SMTP and HTTPS port numbers, plain and SSL, in mutable static
 * fields.
 */
package com.elmelia;

public class DefaultPorts {
	public static int imapPort = 143;
	public static int imapSslPort = 993;

	public static int pop3Port = 110;
	public static int pop3SslPort = 995;

	public static int smtpPort = 25;
	public static int smtpSubmitPort = 587;
	public static int smtpSslPort = 465;

	public static int httpsPort = 443;
}
