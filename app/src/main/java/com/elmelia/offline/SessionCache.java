/*
 * Caches OfflineMailboxMessage objects for one account in a default MessageCache2 plus at most
 * four per-folder caches, each built with the default as an argument. Folder id -1 addresses the
 * default; any other id reuses or creates a folder cache. In conversation mode, field, flag and
 * spam updates reach whichever folder cache holds the uid; outside it they touch only the default.
 * A mode change and a reset event both empty every cache. Every public method locks on the
 * instance.
 */
package com.elmelia.offline;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.debug.InstanceTracker;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TrainingTarget;

import java.util.HashMap;

import javax.mail.Flags;

public class SessionCache {
	private HashMap<Integer, MessageCache2> cachesByFolder;
	private MessageCache2 defaultCache;
	/**
	 * Stays false when the constructor gets no bus, because preferences are then never read.
	 */
	private boolean conversationMode;
	private EventDispatcher folderBus;
	private EventBus2 events = new EventBus2();

	public SessionCache(EventDispatcher bus) {
		this.cachesByFolder = new HashMap<Integer, MessageCache2>();
		this.defaultCache = new MessageCache2();
		InstanceTracker.track(this);

		// Without a bus nothing is subscribed, so this cache receives no events.
		if (null != bus) {
			this.folderBus = bus;
			subscribeEvents();
			setConversationMode(Preferences.loadCopy().isConversationMode);
		}
	}

	private void subscribeEvents() {
		folderBus.subscribe(events, new SessionCacheMessageListener(this));
		folderBus.subscribe(events, new ConversationModeListener(this));
		folderBus.subscribe(events, new SessionCacheResetListener(this));
	}

	/**
	 * The default cache is always updated; in conversation mode the first folder cache holding the
	 * uid is updated as well.
	 */
	public void updateField(String uid, String value) {
		synchronized (this) {
			defaultCache.setMessageFolder(uid, value);
			if (conversationMode) {
				MessageCache2 cache = findCacheContaining(uid);
				if (null != cache) {
					cache.setMessageFolder(uid, value);
				}
			}
		}
	}

	/**
	 * Clears every cache before switching, even when the mode stays the same.
	 */
	public void setConversationMode(boolean enabled) {
		synchronized (this) {
			clearAll();
			conversationMode = enabled;
		}
	}

	public synchronized void clearDefaultCache() {
		defaultCache.clearIfFull();
	}

	public synchronized void putMessage(int folderId, int uid, OfflineMailboxMessage message) {
		cacheFor(folderId).put(uid, message);
	}

	public synchronized OfflineMailboxMessage getMessageByKey(int folderId, String messageKey) {
		return cacheFor(folderId).getByKey(messageKey);
	}

	public synchronized OfflineMailboxMessage getMessageById(int folderId, int uid) {
		return cacheFor(folderId).getByUid(uid);
	}

	/**
	 * In conversation mode, the ANSWERED flag is also written to the default. Other flags go to
	 * the folder cache holding the uid, or to the default if none does, so an unmatched ANSWERED
	 * uid has the default set twice.
	 */
	public synchronized void updateFlags(String uid, Flags.Flag flag, boolean value) {
		if (Track.isEnabled("UpdateFlags")) {
			Track.me("UpdateFlags", "Offline session cache. updateFlag. %s = %s, %s", flag, value, uid);
		}
		if (conversationMode) {
			if (flag == Flags.Flag.ANSWERED) {
				defaultCache.setFlag(uid, flag, value);
			}

			MessageCache2 mc = findCacheContaining(uid);
			if (null != mc) {
				mc.setFlag(uid, flag, value);
			} else {
				defaultCache.setFlag(uid, flag, value);
			}

		} else {
			applyFlags(defaultCache, uid, flag, value);
		}
	}

	/**
	 * Returns the first folder cache, in HashMap order, whose getByKey finds the uid; returns null
	 * if none does.
	 */
	private MessageCache2 findCacheContaining(String uid) {
		for (MessageCache2 cache : cachesByFolder.values()) {
			if (null != cache.getByKey(uid)) {
				return cache;
			}
		}
		return null;
	}

	private void applyFlags(MessageCache2 cache, String uid, Flags.Flag flag, boolean value) {
		cache.setFlag(uid, flag, value);
	}

	/**
	 * Keys are removed from the default and from every folder cache.
	 */
	public synchronized void removeMessages(final String[] keysToDelete) {
		defaultCache.removeByKeys(keysToDelete);
		for (MessageCache2 cache : cachesByFolder.values()) {
			cache.removeByKeys(keysToDelete);
		}
	}

	public synchronized void clearAll() {
		defaultCache.clear();
		cachesByFolder.clear();
	}

	private MessageCache2 cacheFor(int folderId) {
		// -1 selects the shared default cache
		if (folderId == -1)
			return defaultCache;

		return createCacheFor(folderId);
	}

	private MessageCache2 createCacheFor(int folderId) {
		MessageCache2 cache = cachesByFolder.get(folderId);
		if (null == cache) {

			cache = new MessageCache2(folderId, defaultCache);

			// Keep only a few per-folder caches alive
			if (cachesByFolder.size() > 3) {
				// Example: with four caches held, a fifth folder id empties the map, which then
				// holds just the new cache; dropped caches no longer receive updates from this
				// class.
				cachesByFolder.clear();
			}

			cachesByFolder.put(folderId, cache);
		}
		return cache;
	}

	/**
	 * Same routing as updateFlags, except that no flag is special-cased.
	 */
	public synchronized void updateSpamStatus(String uid, TrainingTarget target, SpamVerdict verdict) {
		if (conversationMode) {
			MessageCache2 cache = findCacheContaining(uid);
			if (null != cache) {
				cache.applySpamRules(uid, target, verdict);
			} else {
				defaultCache.applySpamRules(uid, target, verdict);
			}
		} else {
			defaultCache.applySpamRules(uid, target, verdict);
		}
	}
}
