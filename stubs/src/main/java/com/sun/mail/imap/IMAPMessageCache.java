/*
 * Stand-in for members of the JavaMail build the app was written against (com.sun.mail.imap),
 * which the served JavaMail lacks: IMAPMessage.invalidateFlags and IMAPFolder.getLocalUID /
 * invalidateUID. They work on what IMAPMessage caches (its flags and UID), through the served
 * IMAPMessage's own package-level members: dropped flags are fetched again on the next read,
 * and a UID of -1 means none is known until a fetch sets it again.
 */
package com.sun.mail.imap;

import javax.mail.Message;

public class IMAPMessageCache {

	public static void invalidateFlags(IMAPMessage message) {
		message._setFlags(null);
	}

	/** The UID held for the message, without asking the server; -1 when none is known. */
	public static long getLocalUID(Message message) {
		return ((IMAPMessage) message).getUID();
	}

	public static void invalidateUID(Message message) {
		((IMAPMessage) message).setUID(-1);
	}
}
