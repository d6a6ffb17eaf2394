package com.elmelia.second;

import com.sun.mail.pop3.OnUidReady;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

/**
 * Reads a POP3 folder's UID list (UIDL) through the served JavaMail, which has no
 * POP3Folder.readUids(OnUidReady): each message's UID is handed on with the message count and
 * the message number, in message-number order.
 */
class Pop3Uids {

	static void read(POP3Folder folder, OnUidReady listener) throws MessagingException {
		Message[] messages = folder.getMessages();
		FetchProfile profile = new FetchProfile();
		profile.add(UIDFolder.FetchProfileItem.UID);
		folder.fetch(messages, profile);
		for (Message m : messages) {
			listener.onReady(folder.getUID(m), messages.length, m.getMessageNumber());
		}
	}
}
