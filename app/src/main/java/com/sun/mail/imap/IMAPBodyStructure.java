package com.sun.mail.imap;

import com.sun.mail.imap.protocol.BODYSTRUCTURE;

import javax.mail.MessagingException;

/**
 * Reads an IMAP message's BODYSTRUCTURE, which the served JavaMail keeps in IMAPMessage's
 * protected field bs with no public getter. It lives in JavaMail's package to reach that field.
 */
public class IMAPBodyStructure {
	/**
	 * getContentType fetches the BODYSTRUCTURE from the server when it is not loaded yet. Null when
	 * the message's whole content was loaded instead.
	 */
	public static BODYSTRUCTURE of(IMAPMessage message) throws MessagingException {
		message.getContentType();
		return message.bs;
	}
}
