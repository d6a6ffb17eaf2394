/*
 * Holds one session's cached messages in a normal MessageCache plus per-thread conversation caches
 * that use the normal cache as their parent. getCache picks the cache by thread id, with -1
 * meaning the normal one. String-uid updates reach the normal cache, the first conversation cache
 * holding that uid, or both, depending on the mode and the method. Bus events drive the snippet,
 * status, preference and clear handlers, and every change of conversation mode empties all caches;
 * public methods lock on the instance.
 */
package com.elmelia.offline;

import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.FlagsTracing;
import com.elmelia.PreferencesListener;
import com.elmelia.ResetListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.Listener;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TextSource;

import java.util.HashMap;

import javax.mail.Flags.Flag;

public class OfflineSessionCache {

	private MessageCache normalCache = new MessageCache("normal");
	/**
	 * Keyed by thread id; see getOrCreateConversationCache for how many are kept.
	 */
	private HashMap<Integer, MessageCache> conversationCaches = new HashMap<Integer, MessageCache>();
	private boolean conversationMode;
	private EventBus2 events = new EventBus2();
	private EventBus source;

	public OfflineSessionCache(EventBus eventBus) {
		InstanceTracker.track(this);
		source = eventBus;

		// Without a bus nothing is subscribed and conversation mode stays false.
		if (source != null) {
			subscribeEvents();

			Preferences preferences = Preferences.getPreferences();
			setConversationMode(preferences.isConversationMode);
		}
	}

	/**
	 * Any value other than -1 gets or creates that thread's conversation cache.
	 */
	private MessageCache getCache(int threadId) {
		if (threadId == -1) {
			return normalCache;
		}
		return getOrCreateConversationCache(threadId);
	}

	/**
	 * Searches only the conversation caches, in HashMap iteration order, returning the first
	 * holding the uid or null.
	 */
	private MessageCache findCacheByUid(String uid) {
		for (MessageCache cache : conversationCaches.values()) {
			if (cache.findMessage(uid) != null) {
				return cache;
			}
		}

		return null;
	}

	private void applyFlagToCache(MessageCache cache, String uid, Flag flag, boolean value) {
		cache.updateFlag(uid, flag, value);
	}

	private MessageCache getOrCreateConversationCache(int threadId) {
		MessageCache cache = conversationCaches.get(threadId);
		if (cache == null) {
			cache = new MessageCache("conversation", threadId, normalCache);
			// With four caches stored, a fifth thread empties the map and leaves only its own
			// cache, so at most four exist at once.
			if (conversationCaches.size() > 3) {
				conversationCaches.clear();
			}
			conversationCaches.put(threadId, cache);
		}
		return cache;
	}

	/**
	 * Rename events update snippets, pair changes update status, preference changes re-read
	 * conversation mode, and both Listener and reset events clear all caches.
	 */
	private void subscribeEvents() {
		source.subscribe(events, new PairListener() {

			@Override
			public void onRename(String folder, String snippet) {
				updateSnippet(folder, snippet);
			}

		});

		source.subscribe(events, new PairCallback() {

			@Override
			public void onPairChanged(String folder, String status) {
				updateStatus(folder, status);
			}

		});

		source.subscribe(events, new PreferencesListener() {

			@Override
			public void onPreferencesChanged() {
				Preferences preferences = Preferences.getCurrent();
				setConversationMode(preferences.isConversationMode);
			}

		});

		source.subscribe(events, new Listener() {

			@Override
			public void execute() {
				clearAll();
			}

		});

		source.subscribe(events, new ResetListener() {

			@Override
			public void onEvent() {
				clearAll();
			}

		});
	}

	public synchronized MessageInfo getMessage(int threadId, int uid) {
		return getCache(threadId).getMessage(uid);
	}

	public synchronized MessageInfo getMessageByUid(int threadId, String uid) {
		return getCache(threadId).findMessage(uid);
	}

	/**
	 * Only the normal cache is trimmed; conversation caches are bounded by count instead.
	 */
	public synchronized void trimCaches() {
		normalCache.trim();
	}

	public synchronized void putMessage(int threadId, int index, MessageInfo message) {
		getCache(threadId).put(index, message);
	}

	/**
	 * In conversation mode the verdict goes to the conversation cache holding the uid and falls
	 * back to the normal cache; otherwise only the normal cache is touched.
	 */
	public synchronized void updateSpam(String uid, TextSource source, SpamVerdict verdict) {
		if (conversationMode) {
			MessageCache conversationCache = findCacheByUid(uid);
			if (conversationCache != null) {
				conversationCache.updateSpam(uid, source, verdict);
			} else {
				normalCache.updateSpam(uid, source, verdict);
			}
		} else {
			normalCache.updateSpam(uid, source, verdict);
		}
	}

	/**
	 * The normal cache is always updated; in conversation mode the conversation cache holding the
	 * uid is updated as well.
	 */
	public void updateStatus(String uid, String status) {
		synchronized (this) {
			normalCache.updateStatus(uid, status);
	
			if (conversationMode) {
				MessageCache conversationCache = findCacheByUid(uid);
				if (conversationCache != null) {
					conversationCache.updateStatus(uid, status);
				}
			}
		}
	}

	/**
	 * In conversation mode the flag goes to the conversation cache holding the uid, whose own
	 * updateFlag may pass SEEN or FLAGGED up to the thread's parent message, or to the normal
	 * cache when none holds it.
	 */
	public synchronized void updateFlag(String uid, Flag flag, boolean value) {
		if (FlagsTracing.isEnabled()) {
			FlagsTracing.log("OfflineSessionCache (%s). updateFlag. %s = %s, %s, conversationMode = %s", AppHelper.hashToString(this), AppHelper.flagToString(flag), value, uid, conversationMode);
		}

		// The indent is restored in finally so nested MessageCache trace lines stay aligned even
		// if an update throws.
		FlagsTracing.increaseIndent();
		try {
			if (conversationMode) {
				if (flag == Flag.ANSWERED) {
					// ANSWERED is also kept up to date in the normal cache.
					normalCache.updateFlag(uid, flag, value);
				}

				MessageCache conversationCache = findCacheByUid(uid);
				if (conversationCache != null) {
					conversationCache.updateFlag(uid, flag, value);
				} else {
					normalCache.updateFlag(uid, flag, value);
				}
			} else {
				applyFlagToCache(normalCache, uid, flag, value);
			}
		} finally {
			FlagsTracing.decreaseIndent();
		}
	}

	/**
	 * Clears all caches even when the value is unchanged, so cached messages never carry over
	 * between modes.
	 */
	public void setConversationMode(boolean value) {
		synchronized (this) {
			clearAll();
			this.conversationMode = value;
		}
	}

	/**
	 * Removes the uids from every cache regardless of the current mode.
	 */
	public synchronized void removeUids(String[] uids) {
		normalCache.removeUids(uids);
		for (MessageCache cache : conversationCaches.values()) {
			cache.removeUids(uids);
		}
	}

	/**
	 * The uid must be cached in the selected cache, otherwise the lookup there throws
	 * NullPointerException.
	 */
	public synchronized int getThreadId(int threadId, String uid) {
		return getCache(threadId).getThreadId(uid);
	}

	/**
	 * The normal cache is emptied in place rather than replaced, so the same instance stays the
	 * parent of conversation caches created later.
	 */
	public synchronized void clearAll() {
		normalCache.clearAll();
		conversationCaches.clear();
	}

	/**
	 * Writes the snippet into each matching message's tagLine, in the normal cache always and in a
	 * conversation cache only in conversation mode.
	 */
	public void updateSnippet(String uid, String snippet) {
		synchronized (this) {
			normalCache.updateSnippet2(uid, snippet);
	
			if (conversationMode) {
				MessageCache conversationCache = findCacheByUid(uid);
				if (conversationCache != null) {
					conversationCache.updateSnippet2(uid, snippet);
				}
			}
		}
	}

}
