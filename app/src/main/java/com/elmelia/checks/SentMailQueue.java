/*
 * Gates moving or copying composed messages into the local upload-queue folder on a per-account
 * switch, which starts from whether the account has a sent folder configured. Each method is
 * synchronized, so switching and queueing from different threads do not interleave.
 */
package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SentMailQueue {

	private MessageFolder queue;
	private boolean enabled;

	public SentMailQueue(String account) {
		queue = LocalFolders.getUploadQueueFolder();
		AccountPreferences pr = AccountPreferences.load(account);
		enabled = pr.hasSentFolder();
	}

	/**
	 * Enables queueing even for an account that has no sent folder configured.
	 */
	public synchronized void turnOn() {
		Track.it("[SentMailQueue] turnOn", "SentMail");
		enabled = true;
	}

	/*
	 * Moves the message from the given folder into the queue.
	 */
	public synchronized void moveToQueue(ComposeState message, MessageFolder folder) {
		if (enabled) {
			Track.it("[SentMailQueue] move", "SentMail");
			folder.moveMessage(message, queue);
		}
	}

	public synchronized void copyToQueue(ComposeState message) {
		if (enabled) {
			Track.it("[SentMailQueue] copy", "SentMail");
			queue.updateMessage(message);
		}
	}

	/**
	 * Only an enabled queue clears anything, so calling it twice clears flags once.
	 */
	public synchronized void turnOff() {
		if (enabled) {
			Track.it("[SentMailQueue] turnOff", "SentMail");
			enabled = false;
			saveQueue();
		}
	}

	/**
	 * Clears flags on every message currently in the queue folder, passing the ids as strings.
	 */
	private void saveQueue() {
		List ids = queue.getMessageIds();
		String[] uids = new String[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			uids[i] = "" + ids.get(i);
		}
		queue.clearFlags(uids);
	}

}
