/*
 * Returns the sent date of a message looked up by number in one JavaMail folder, where message
 * numbers start at 1.
 */
package com.elmelia.sync;

import java.util.Date;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class SentDateReader {
	private Folder folder;

	public SentDateReader( Folder folder ) {
		this.folder = folder;
	}

	public Date getSentDate( int index ) throws MessagingException {
		Message message = folder.getMessage( index );
		return message.getSentDate();
	}
}
