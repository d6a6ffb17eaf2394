/*
 * Stand-in for a member of the JavaMail build the app was written against (com.sun.mail.pop3),
 * which the served JavaMail lacks: POP3Message.getFullSize, the size of the whole message
 * (headers and content) as the server's LIST answers it, read without loading the headers
 * (the served getSize loads them and leaves them out).
 */
package com.sun.mail.pop3;

import java.io.IOException;

import javax.mail.MessagingException;

public class POP3MessageSize {

	public static int getFullSize(POP3Message message) throws MessagingException {
		try {
			return ((POP3Folder) message.getFolder()).getProtocol().list(message.getMessageNumber());
		} catch (IOException e) {
			throw new MessagingException("error getting size", e);
		}
	}
}
