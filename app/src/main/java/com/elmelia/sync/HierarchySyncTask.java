/*
 * Runnable that runs one hierarchy sync for a mail source through its owning trigger, so the sync
 * can happen on a background thread. A MessagingException is logged through Track instead of being
 * thrown.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.second.MailOperations;

import javax.mail.MessagingException;

class HierarchySyncTask implements Runnable {
	private final MailOperations folder;

	HierarchySyncTask(HierarchySyncTrigger hierarchySyncTrigger, MailOperations folder) {
		this.owner = hierarchySyncTrigger;
		this.folder = folder;
	}

	@Override
	public void run() {
		try {
			owner.syncHierarchy(folder);
		} catch (MessagingException e) {
			Track.it(e);
		}
	}

	final HierarchySyncTrigger owner;
}
