package com.elmelia.second.imap;

import com.jalnetor.commons.diagnostic.Track;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.Folder;
import javax.mail.MessagingException;

/**
 * Keeps one folder in IMAP IDLE on its own thread, so the server's pushes reach the folder's
 * listeners, until stopIdle2. An IDLE that fails ends the thread.
 */
class IdleMonitor implements Runnable {
	private final String account;
	private final String path;
	private final Folder folder;
	private volatile boolean stopped;
	private Thread thread;

	IdleMonitor(String account, String path, Folder folder) {
		this.account = account;
		this.path = path;
		this.folder = folder;
	}

	synchronized void startIdle() {
		stopped = false;
		thread = new Thread(this, "idle " + account + " " + path);
		thread.setDaemon(true);
		thread.start();
	}

	synchronized void stopIdle2() {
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
