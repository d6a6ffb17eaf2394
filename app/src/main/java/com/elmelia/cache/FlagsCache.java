package com.elmelia.cache;

import com.elmelia.offline.OfflineMessage;

import java.util.HashMap;
import java.util.Map;

import javax.mail.Flags.Flag;

/**
 * The flags of a message list's loaded messages by uid: a load stores them, a flag change made
 * from the list updates them, and every row read applies them over the cached row.
 */
public class FlagsCache {
	private final Map<String, OfflineMessage> entries = new HashMap<String, OfflineMessage>();

	public synchronized OfflineMessage getEntry(String uid) {
		return entries.get(uid);
	}

	public synchronized void putEntry(String uid, OfflineMessage entry) {
		entries.put(uid, entry);
	}

	/**
	 * A uid that was never loaded has no entry to change; its next load brings its flags.
	 */
	public synchronized void updateFlag(String uid, Flag flag, boolean value) {
		OfflineMessage entry = entries.get(uid);
		if (entry == null) {
			return;
		}
		if (flag == Flag.SEEN) {
			entry.seen = value;
		} else if (flag == Flag.FLAGGED) {
			entry.flagged = value;
		} else if (flag == Flag.ANSWERED) {
			entry.answered = value;
		}
	}
}
