/*
 * Takes a JavaMail folder and message in getUid, which throws a RuntimeException on every call
 * instead of returning a uid.
 */
package com.elmelia.sync;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class UidResolver {
	public String getUid(Folder m, Message r) throws MessagingException {
		throw new RuntimeException("getUid not implemented.");
	}
}
