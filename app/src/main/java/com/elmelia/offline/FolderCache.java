/*
 * Keeps FolderEntry objects keyed by their message's cache key and keeps them in step with app
 * events. Entries arrive through addEntries, which stores each under getEntryKey and then trims
 * the map back to keepCount once it grows past trimThreshold. Handlers registered in the
 * constructor turn bus events into edits: dropping entries, rewriting a message subject, copying
 * flags, and adding, replacing or removing MessageSummary items inside an entry. Every method that
 * touches the map is synchronized itself or is called only from one that is.
 */
package com.elmelia.offline;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.MailConstants;
import com.elmelia.PrefixedUid;
import com.elmelia.attachments2.StringListener;
import com.elmelia.callbacks.StoredMessage;
import java.util.HashMap;
import com.elmelia.eventing.EventBus2;
import com.elmelia.folders.FolderEntry;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageSummary;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TextSource;
import com.elmelia.sync.ChangeCallback;
import com.elmelia.sync.MessageFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.mail.Flags.Flag;

public class FolderCache {

	/**
	 * Filled under getEntryKey(entry); the lookup and update methods read it with whatever uid
	 * string they are given.
	 */
	private HashMap<String, FolderEntry> entries = new HashMap<String, FolderEntry>();
	private EventBus2 events = new EventBus2();
	private EventBus source;

	/**
	 * Number of entries left after a trim.
	 */
	private int keepCount;
	/**
	 * A trim runs only when the map holds more entries than this.
	 */
	private int trimThreshold;

	public FolderCache(int keepCount, int trimThreshold) {
		this.keepCount = keepCount;
		this.trimThreshold = trimThreshold;
		// source must be set before setupListeners, which subscribes every handler on it.
		this.source = ServiceLocator.getService(EventBus.class);
		setupListeners();
	}

	/**
	 * Looks the entry up by the decimal text of the id, e.g. id 42 becomes key "42", and returns
	 * null when nothing is stored there.
	 */
	private MessageInfo getMessageById(int id) {
		FolderEntry e = entries.get(new StringBuilder().append(id).toString());
		return e == null ? null : e.message;
	}

	/**
	 * Linear scan returning the first summary with a matching id, or null.
	 */
	private static MessageSummary findById(List<MessageSummary> items, int id) {
		for (MessageSummary item : items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	private String getEntryKey(FolderEntry value) {
		return value.message.getCacheKey();
	}

	/**
	 * Not synchronized itself; addEntries calls it while holding the lock. Sorting by ascending id
	 * means the highest ids survive: with the registry's 150 and 100, a map of 151 entries loses
	 * its 51 lowest and keeps 100.
	 */
	private void trimEntries() {
		if (entries.size() > trimThreshold) {
			List<FolderEntry> sorted = new ArrayList<FolderEntry>(entries.values());
			Collections.sort(sorted, new Comparator<FolderEntry>() {

				@Override
				public int compare(FolderEntry e1, FolderEntry e2) {
					return CompareUtils.compareLongs(e1.id, e2.id);
				}

			});

			// remove entries from the beginning, leaving keepCount of them
			int removeCount = sorted.size() - keepCount;
			// Keys come from getEntryKey, the same function addEntries stored them under, so each
			// removal hits the matching map entry.
			for (int t = 0; t < removeCount; t++) {
				FolderEntry entry = sorted.get(t);
				entries.remove(getEntryKey(entry));
			}
		}
	}

	private synchronized void removeEntry(String uid) {
		entries.remove(uid);
	}

	/**
	 * Overwrites the cached message's subject with the text the event carries; unknown uids are
	 * ignored.
	 */
	private synchronized void updateGroup(String uid, String snippet) {
		FolderEntry entry = entries.get(uid);
		if (entry != null) {
			entry.message.subject = snippet;
		}
	}

	/**
	 * Pair changes rewrite a subject, a message set or a single string removes an entry, change
	 * callbacks copy flags, uid lists drop summaries, and the two model events add or replace
	 * summaries.
	 */
	private void setupListeners() {
		source.subscribe(events, new PairCallback() {

			@Override
			public void onPairChanged(String uid, String snippet) {
				updateGroup(uid, snippet);
			}

		});

		source.subscribe(events, new MessageSetListener() {
	
			@Override
			public void onMessageSet(PrefixedUid uid) {
				removeEntryFor(uid);
			}
	
		});
	
		source.subscribe(events, new StringListener() {
	
			@Override
			public void accept(String e) {
				removeEntry(e);
			}
	
		});
	
		source.subscribe(events, new ChangeCallback() {
	
			@Override
			public void onChanged(String folder, String name, List<MessageInfo> messages) {
				applyUpdates(messages);
			}
	
		});
	
		source.subscribe(events, new UidsListener() {
	
			@Override
			public void onUidsChanged(String[] uids) {
				removeItems(uids);
			}
	
		});
	
		source.subscribe(events, new ModelListener() {
	
			@Override
			public void onModelUpdated(ComposeState forwardedFrom) {
				addItem(forwardedFrom);
			}
	
		});
	
		source.subscribe(events, new ModelReadyListener() {
	
			@Override
			public void onModelReady(ComposeState forwardedFrom) {
				applyRecordUpdate(forwardedFrom);
			}
	
		});
	}

	private MessageSummary toItem(ComposeState forwardedFrom) {
		return MessageSummary.from(forwardedFrom);
	}

	/**
	 * Returns null when no entry is stored under the uid's text.
	 */
	public synchronized FolderEntry findEntry(PrefixedUid prefixedUid) {
		return entries.get(prefixedUid.text);
	}

	public synchronized void updateMeta(PrefixedUid prefixedUid, StoredMessage found) {
		setEntryMeta(prefixedUid.text, found);
	}

	/**
	 * Finds the entry named by forwardedFrom.forwardedFrom and swaps the summary with the same id
	 * for one built from the state; if either is missing nothing changes, so this never adds a
	 * summary.
	 */
	protected synchronized void applyRecordUpdate(ComposeState forwardedFrom) {
		FolderEntry entry = entries.get(forwardedFrom.forwardedFrom);
		if (entry != null) {
			MessageSummary item = FolderCache.findById(entry.summaries, forwardedFrom.id);
			if (item != null) {
				MessageSummary update = toItem(forwardedFrom);
				CollectionUtils.replace(entry.summaries, item, update);
			}
		}
	}

	public synchronized void setEntryMeta(String uid, StoredMessage meta) {
		FolderEntry entry = entries.get(uid);
		if (entry != null) {
			entry.stored = meta;
		}
	}

	public synchronized void updateSpamEntry(String uid, TextSource source, SpamVerdict verdict) {
		FolderEntry entry = entries.get(uid);
		if (entry != null) {
			SpamClassifier.setClassification(entry.message, source, verdict);
		}
	}

	public synchronized void updateEntryFlag(String uid, Flag flag, boolean value) {
		FolderEntry entry = entries.get(uid);
		if (entry != null) {
			MessageFlags.setStateFlag(entry.message, flag, value);
		}
	}

	/**
	 * A later entry with the same key replaces an earlier one, and the map is trimmed once for the
	 * whole batch.
	 */
	public synchronized void addEntries(List<FolderEntry> entries) {
		for (FolderEntry entry : entries) {
			this.entries.put(getEntryKey(entry), entry);
		}

		trimEntries();
	}

	protected synchronized void removeItems(String... ids) {
		// the shared empty array clears the summaries of every entry
		if (ids == MailConstants.EMPTY_STRINGS) {
			for (FolderEntry entry : entries.values()) {
				entry.summaries = new ArrayList<MessageSummary>();
			}
			return;
		}

		// Any other array, including a different empty one, removes only summaries whose id in
		// decimal text is listed; for {"7"} a summary with id 7 goes from every entry.
		HashSet<String> idSet = new HashSet<String>(AppHelper.asList(ids));
		for (FolderEntry entry : entries.values()) {
			ArrayList<MessageSummary> itemsToRemove = new ArrayList<MessageSummary>();
			for (MessageSummary summary : entry.summaries) {
				if (idSet.contains(new StringBuilder().append(summary.id).toString())) {
					itemsToRemove.add(summary);
				}
			}
			// Matches are collected first and removed afterwards because removing inside the
			// for-each over summaries would throw ConcurrentModificationException.
			entry.summaries.removeAll(itemsToRemove);
		}
	}

	protected synchronized void removeEntryFor(PrefixedUid prefixedUid) {
		entries.remove(prefixedUid.text);
	}

	/**
	 * Appends a summary built from the state to the entry named by forwardedFrom.forwardedFrom;
	 * ignored when that entry is not cached.
	 */
	protected synchronized void addItem(ComposeState forwardedFrom) {
		FolderEntry entry = entries.get(forwardedFrom.forwardedFrom);
		if (entry != null) {
			MessageSummary item = toItem(forwardedFrom);
			entry.summaries.add(item);
		}
	}

	/**
	 * Each incoming message whose id matches a cached message is handed with it to
	 * MessageFlags.copyFlags; incoming messages with no cached counterpart are skipped.
	 */
	protected synchronized void applyUpdates(List<MessageInfo> messages) {
		for (MessageInfo updateMessage : messages) {
			MessageInfo cacheMessage = getMessageById(updateMessage.id);
			if (cacheMessage != null) {
				MessageFlags.copyFlags(cacheMessage, updateMessage);
			}
		}
	}
}
