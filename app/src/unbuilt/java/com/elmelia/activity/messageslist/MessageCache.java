/*
 * Map from list position to MessageDetails in which every method synchronizes on the cache, so
 * reads and writes from different threads do not interleave.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.MessageDetails;

import java.util.HashMap;

public class MessageCache {

	private HashMap<Integer, MessageDetails> messages = new HashMap<Integer, MessageDetails>();

	public synchronized boolean containsPosition(int position) {
		return messages.containsKey(position);
	}

	public synchronized void putMessage(int position, MessageDetails message) {
		// A later put for the same position replaces the earlier message.
		messages.put(position, message);
	}

	public synchronized MessageDetails getMessage(int position) {
		MessageDetails messageDetails = messages.get(position);
		return messageDetails;
	}

	/**
	 * Linear scan comparing the folder string with each message's header; with several matches,
	 * the first one met in HashMap iteration order wins, which is not position order.
	 */
	public synchronized MessageDetails findByFolder(String folder) {
		if (folder == null) {
			return null;
		}

		for (MessageDetails m : messages.values()) {
			if (folder.equals(m.header)) {
				return m;
			}
		}
		return null;
	}
}
