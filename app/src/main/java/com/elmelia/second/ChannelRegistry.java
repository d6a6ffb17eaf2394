/*
 * Maps account emails to channels, with every method synchronized on the registry instance.
 */
package com.elmelia.second;

import java.util.HashMap;

public class ChannelRegistry {
	private HashMap<String, MailFolderOps> channels = new HashMap<String, MailFolderOps>();

	public synchronized MailFolderOps getChannel(String email) {
		// Returns null when no channel is stored for the email.
		return channels.get(email);
	}

	public synchronized void putChannel(String email, MailFolderOps channel) {
		channels.put(email, channel);
	}

	public synchronized void removeChannel(String email) {
		channels.remove(email);
	}
}
