/*
 * Supplies the UID string for each server message while the folder list is fetched, formatting it
 * with MessageUid.formatUid from the folder and the message.
 */
package com.elmelia.sync;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

class MessageKeyResolver extends UidResolver {

	final ImapFolderSync owner;

	MessageKeyResolver(ImapFolderSync owner) {
		this.owner = owner;
	}

	@Override
	public String getUid(Folder folder, Message message) throws MessageRemovedException, MessagingException {
		return (com.elmelia.second.MessageUid.formatUid(folder, message));
	}

}
