/*
 * Stores MessageInfo objects under two indexes, the int passed to put and the message's cache key,
 * and applies spam, status, snippet and flag updates to messages looked up by cache key. A cache
 * built with a parent and thread id acts as a conversation cache: after a SEEN or FLAGGED change
 * it recomputes the thread's state from all its messages and writes it to the parent's message
 * with that thread id. trim and clearAll empty both indexes together, and removeUids removes each
 * found entry from both.
 */
package com.elmelia.offline;

import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.FlagsTracing;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TextSource;

import java.util.Collection;
import java.util.Map;

import javax.mail.Flags.Flag;

public class MessageCache {

	private Map<Integer, CacheEntry> byUid = CommonHelpers.newHashMap();
	private Map<String, CacheEntry> byUidString = CommonHelpers.newHashMap();

	/**
	 * trim empties the whole cache once it holds more than this many entries.
	 */
	private static final int maxSize = 200;
	private String name;
	/**
	 * -1 for a cache without a parent; otherwise the thread whose parent message receives
	 * propagated flags.
	 */
	private int threadId = -1;
	private MessageCache parent;

	public MessageCache(String name) {
		InstanceTracker.track(this);
		// The hex hash makes each instance distinguishable in trace output.
		this.name = name + "/" + CommonHelpers.intToHex(hashCode());
	}

	public MessageCache(String name, int threadId, MessageCache parent) {
		this(name);
		this.threadId = threadId;
		this.parent = parent;
	}

	private void removeEntry(CacheEntry entry) {
		if (entry != null) {
			byUid.remove(entry.uid);
			byUidString.remove(entry.message.getCacheKey());
		}
	}

	private void applyFlag(MessageInfo message, Flag flag, boolean value) {
		if (message != null) {
			message.setFlag(flag, value);
		}
	}

	/**
	 * Does nothing without a parent; otherwise sets the flag on the parent's first message with
	 * this thread id, skipping silently when there is none.
	 */
	private void propagateFlag(Flag flag, boolean value) {
		if (parent != null) {
			FlagsTracing.log("OfflineSessionCacheCache (%s). updateParentFlag. %s = %s, tid = %s", name, AppHelper.flagToString(flag), value, threadId);
	
			FlagsTracing.increaseIndent();
			try {
				MessageInfo message = parent.findByThreadId(threadId);
				applyFlag(message, flag, value);
			} finally {
				FlagsTracing.decreaseIndent();
			}
		}
	}

	/**
	 * Starts from true and ANDs each message's flag, so an empty cache yields true.
	 */
	private boolean allHaveFlag(Flag flag) {
		boolean result = true;
		for (CacheEntry entry : entries()) {
			result &= entry.message.getFlag(flag);
		}
		return result;
	}

	private MessageInfo toMessage(CacheEntry entry) {
		return entry == null ? null : entry.message;
	}

	private boolean anyHaveFlag(Flag flag) {
		boolean result = false;
		for (CacheEntry entry : entries()) {
			result |= entry.message.getFlag(flag);
		}
		return result;
	}

	private boolean hasParent() {
		return parent != null;
	}

	private Collection<CacheEntry> entries() {
		return byUid.values();
	}

	public MessageInfo getMessage(int uid) {
		CacheEntry entry = byUid.get(uid);
		return entry == null ? null : entry.message;
	}

	public MessageInfo findMessage(String uid) {
		return toMessage(byUidString.get(uid));
	}

	public void trim() {
		if (byUid.size() > maxSize) {
			clearAll();
		}
	}

	/**
	 * A later put with the same index or cache key replaces the earlier entry in that index.
	 */
	public void put(int index, MessageInfo message) {
		CacheEntry entry = new CacheEntry();
		entry.uid = index;
		entry.message = message;
		byUid.put(index, entry);
		byUidString.put(message.getCacheKey(), entry);
	}

	public void updateSpam(String uid, TextSource source, SpamVerdict verdict) {
		MessageInfo message = findMessage(uid);
		if (message != null) {
			SpamClassifier.setClassification(message, source, verdict);
		}
	}

	public void updateStatus(String uid, String status) {
		MessageInfo message = findMessage(uid);
		if (message != null) {
			message.subject = status;
		}
	}

	public void updateFlag(String uid, Flag flag, boolean value) {
		FlagsTracing.log("OfflineSessionCacheCache (%s). updateFlag. %s = %s, uid = %s", name, AppHelper.flagToString(flag), value, uid);

		FlagsTracing.increaseIndent();
		try {
			MessageInfo message = findMessage(uid);
			if (message == null) {
				return;
			}

			applyFlag(message, flag, value);

			// For SEEN the parent is marked only when every cached message is seen, so two seen
			// out of three gives false; for FLAGGED a single flagged message is enough to give
			// true.
			if (flag == Flag.SEEN) {
				if (hasParent()) {
					boolean allRead = allHaveFlag(flag);
					propagateFlag(flag, allRead);
				}
			} else if (flag == Flag.FLAGGED) {
				if (hasParent()) {
					boolean someFlagged = anyHaveFlag(flag);
					propagateFlag(flag, someFlagged);
				}
			} else if (flag == Flag.ANSWERED) {
				// ANSWERED is not propagated to the parent cache.
			}
		} finally {
			FlagsTracing.decreaseIndent();
		}
	}

	/**
	 * Uids not in the cache are skipped, since removeEntry ignores null.
	 */
	public void removeUids(String[] uids) {
		for (String uid : uids) {
			CacheEntry entry = byUidString.get(uid);
			removeEntry(entry);
		}
	}

	/**
	 * Returns the int index the message was put under; an unknown uid makes the lookup null and
	 * throws NullPointerException.
	 */
	public int getThreadId(String uid) {
		return byUidString.get(uid).uid;
	}

	/**
	 * Linear scan over entries by messageIds.threadId; returns the first match or null.
	 */
	public MessageInfo findByThreadId(int threadId) {
		for (CacheEntry entry : entries()) {
			if (entry.message.messageIds.threadId == threadId) {
				return entry.message;
			}
		}

		return null;
	}

	public void clearAll() {
		byUid.clear();
		byUidString.clear();
	}

	/**
	 * Writes the snippet into tagLine, not subject, and records it with Track.
	 */
	public void updateSnippet2(String uid, String snippet) {
		MessageInfo message = findMessage(uid);
		if (message != null) {
			message.tagLine = snippet;
			Track.me("Snippet", "OfflineSessionCacheCache / updateSnippet() / snippet = '%s'", snippet);
		}
	}

	/**
	 * Pairs the index a message was stored under with the message, so removal can clear both maps.
	 */
	private static class CacheEntry {

		public int uid;
		public MessageInfo message;

		public CacheEntry() {
			InstanceTracker.track(this);
		}

	}

}
