/*
 * Resolves a message's UID as the POP3 server reports it; the folder passed in must be a
 * POP3Folder, otherwise the cast throws ClassCastException.
 */
package com.elmelia.sync;

import com.sun.mail.pop3.POP3Folder;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

class FolderUidResolver extends UidResolver {
	
	final Pop3Synchronizer owner;

    FolderUidResolver(Pop3Synchronizer owner) {
        this.owner = owner;
    }

    @Override
	public String getUid(Folder folder2, Message message)
			throws MessagingException {
		POP3Folder popFolder = (POP3Folder) folder2;
		return popFolder.getUID(message);
	}
}
