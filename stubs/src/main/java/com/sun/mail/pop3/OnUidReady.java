/*
 * Stand-in for a member of the JavaMail build the app was written against (com.sun.mail.pop3),
 * which the served JavaMail lacks: told each message's UID as a POP3 folder reads the UID list.
 */
package com.sun.mail.pop3;

public interface OnUidReady {
	void onReady(String uid, int maxMessageNumber, int messageNumber);
}
