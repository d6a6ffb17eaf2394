/*
 * Forwards both added and removed message-count events of one folder to
 * ImapSession.onMessagesChanged, which schedules that folder's delayed expunge after 1000 ms.
 */
package com.elmelia.second.imap;

import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;

/**
 * Hands both kinds of count change of one folder to ImapSession.onMessagesChanged.
 */
class FolderCountListener implements MessageCountListener {
	private final ImapSession session;
	/**
	 * The session is told which folder to refresh by this id, not by the event's own Folder.
	 */
	private final String folderId;

	FolderCountListener(ImapSession session, String folderId) {
		this.session = session;
		this.folderId = folderId;
	}

	@Override
	public void messagesAdded(MessageCountEvent e) {
		session.onMessagesChanged(e, folderId);
	}

	@Override
	public void messagesRemoved(MessageCountEvent e) {
		session.onMessagesChanged(e, folderId);
	}
}
