/*
 * Fetches a message's sent date from a JavaMail folder by message number, which JavaMail counts
 * from 1.
 */
package com.elmelia.sync;

import java.util.Date;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class SentDateLookup {
	private Folder folder;

	public SentDateLookup(Folder folder) {
		this.folder = folder;
	}

	public Date getSentDate(int messageId) throws MessagingException {
		return folder.getMessage(messageId).getSentDate();
	}
}
