/*
 * JavaMail message-count listener that forwards both added and removed events straight to the
 * FolderMessageCache that owns it.
 */
package com.elmelia;

import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;

class MessageCountWatcher implements MessageCountListener {
	final FolderMessageCache owner;

	MessageCountWatcher(FolderMessageCache owner) {
		this.owner = owner;
	}

	public void messagesRemoved(MessageCountEvent e) {
		owner.onMessagesRemoved(e);
	}

	public void messagesAdded(MessageCountEvent e) {
		owner.onMessagesAdded(e);
	}

}
