/*
 * Stand-in for a member of the JavaMail build the app was written against (com.sun.mail.iap),
 * which the served JavaMail lacks: the server offers no login method the client can use.
 */
package com.sun.mail.iap;

public class NoLoginMethodSupported extends ProtocolException {
	private static final long serialVersionUID = 1L;
}
