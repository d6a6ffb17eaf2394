/*
 * JavaMail connection listener that ignores open and disconnect events and forwards only close
 * events to the FolderMessageCache that owns it.
 */
package com.elmelia;

import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;

class ConnectionWatcher implements ConnectionListener {
	final FolderMessageCache owner;

	ConnectionWatcher(FolderMessageCache owner) {
		this.owner = owner;
	}

	public void opened(ConnectionEvent e) {
	}

	public void disconnected(ConnectionEvent e) {
	}

	public void closed(ConnectionEvent e) {
		owner.onClosed(e);
	}
}
