package com.elmelia.second.imap;

import com.jalnetor.commons.diagnostic.Track;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.Folder;
import javax.mail.MessagingException;

/**
 * Keeps one folder in IMAP IDLE on its own thread, so the server's pushes reach the folder's
 * count listener, until stopIdle. An IDLE that fails ends the thread.
 */
class ImapIdler implements Runnable {
	private final String email;
	private final String folderId;
	private final Folder folder;
	private volatile boolean stopped;
	private Thread thread;

	ImapIdler(String email, String folderId, Folder folder) {
		this.email = email;
		this.folderId = folderId;
		this.folder = folder;
	}

	synchronized void startIdle() {
		stopped = false;
		thread = new Thread(this, "idle " + email + " " + folderId);
		thread.setDaemon(true);
		thread.start();
	}

	synchronized void stopIdle() {
		stopped = true;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	public void run() {
		try {
			while (!stopped && folder.isOpen()) {
				((IMAPFolder) folder).idle();
			}
		} catch (MessagingException e) {
			Track.it(e);
		}
	}
}
