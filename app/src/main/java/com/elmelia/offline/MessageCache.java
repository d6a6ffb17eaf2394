/*
 * Caches OperationState entries for one account, keyed by each entry's task key, and keeps them
 * current from bus events. The constructor subscribes seven listener objects to the
 * EventDispatcher taken from ServiceLocator. Each listener forwards one kind of event to a method
 * here that edits an entry's flags, subject, spam result or item list, or removes the entry.
 * addMessages stores a batch and trims the map once it grows past limit. Every non-private method
 * locks on the instance, so listener callbacks and outside callers are serialized.
 */
package com.elmelia.offline;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.elmelia.FolderConstants;
import com.elmelia.ItemKey;
import java.util.HashMap;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageDetails;
import com.elmelia.models.MessageSummary;
import com.elmelia.models.ModelEntry;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.operations.OperationState;
import com.elmelia.partial.MessageData;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamTraining;
import com.elmelia.spam.TrainingTarget;
import com.elmelia.sync.FlagUtils;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.mail.Flags;

public class MessageCache {
	/**
	 * Passed as the first argument of every bus.subscribe call made by this cache.
	 */
	private EventBus2 events;
	/**
	 * Keys are the strings returned by keyOf; lookups by ItemKey use its key field, and lookups by
	 * numeric id use the decimal string.
	 */
	private HashMap<String, OperationState> messagesByKey;
	/**
	 * The size the map is cut back to once it exceeds limit.
	 */
	private int keepCount;
	private int limit;
	private EventDispatcher bus;

	public MessageCache(int keepCount, int limit) {
		this.messagesByKey = new HashMap<String, OperationState>();
		this.events = new EventBus2();
		this.keepCount = keepCount;
		this.limit = limit;
		bus = ServiceLocator.get(EventDispatcher.class);
		subscribeEvents();
	}

	public synchronized void addMessages(List<OperationState> messages) {
		for (OperationState data : messages) {
			// A later entry whose task key matches an earlier one replaces it.
			messagesByKey.put(keyOf(data), data);
		}
		// Trimming runs once per batch, so the map may briefly exceed limit while the batch is
		// inserted.
		trim();
	}

	/**
	 * Runs only when the map holds more than limit entries. It sorts a copy of the values and
	 * removes the first size minus keepCount of them. Example with the registry's values: 151
	 * entries give 51 removals, leaving 100. If keepCount were larger than the current size, the
	 * count would be negative and nothing would be removed.
	 */
	private void trim() {
		if (messagesByKey.size() > limit) {
			ArrayList<OperationState> operations = new ArrayList<OperationState>(messagesByKey.values());
			Collections.sort(operations, new CacheEntryComparator(this));
			int toRemoveCount = operations.size() - keepCount;
			for (int i = 0; i < toRemoveCount; ++i) {
				OperationState data = operations.get(i);
				messagesByKey.remove(keyOf(data));
			}
		}
	}

	/**
	 * addMessages, trim and the key-based lookups all depend on this same string.
	 */
	private String keyOf(OperationState data) {
		return data.task.getKey();
	}

	/**
	 * Returns the stored object itself, or null, so a caller's edits change the cached entry.
	 */
	public synchronized OperationState getMessage(ItemKey key) {
		return messagesByKey.get(key.key);
	}

	/**
	 * Unknown keys are ignored.
	 */
	public synchronized void updateFlags(String messageKey, Flags.Flag flag, boolean value) {
		OperationState operation = messagesByKey.get(messageKey);
		if (operation != null) {
			FlagUtils.setFlag(operation.task, flag, value);
		}
	}

	public synchronized void setState(ItemKey item, MessageData state) {
		setState(item.key, state);
	}

	/**
	 * Replaces the callback of the cached entry; does nothing for an unknown key.
	 */
	public synchronized void setState(String messageKey, MessageData state) {
		OperationState operation = messagesByKey.get(messageKey);
		if (operation != null) {
			operation.callback = state;
		}
	}

	/**
	 * Needs bus to be set first, which the constructor does on the line before.
	 */
	private void subscribeEvents() {
		bus.subscribe(events, new CacheFieldListener(this));
		bus.subscribe(events, new MessageCacheRemoveListener(this));
		bus.subscribe(events, new MessageCacheDeleteListener(this));
		bus.subscribe(events, new MessageCacheReloadListener(this));
		bus.subscribe(events, new MessageCacheClearListener(this));
		bus.subscribe(events, new MessageCacheAddListener(this));
		bus.subscribe(events, new MessageCacheUpdateListener(this));
	}

	/**
	 * For each synced message whose id is cached, FlagUtils.copyFlags is called with the cached
	 * message first and the incoming one second; other messages are skipped.
	 */
	protected synchronized void updateMessages(List<OfflineMailboxMessage> list) {
		for (OfflineMailboxMessage source : list) {
			OfflineMailboxMessage target = getById(source.id);
			if (null != target) {
				FlagUtils.copyFlags(target, source);
			}
		}
	}

	/**
	 * Example: id 42 is looked up under the key "42".
	 */
	private OfflineMailboxMessage getById(int id) {
		OperationState operation = messagesByKey.get("" + id);
		if (operation == null)
			return null;

		return operation.task;
	}

	/**
	 * The entry is found by the folderName of the details, then the item with the same id is
	 * swapped in place for a fresh ModelEntry. If either lookup fails, nothing happens.
	 */
	protected synchronized void refreshEntry(MessageDetails details) {
		OperationState operation = messagesByKey.get(details.folderName);
		if (null != operation) {
			ModelEntry entry = findByIdInList(operation.items, details.id);
			if (null != entry) {
				ModelEntry newEntry = toEntry(details);
				CollectionUtils2.replaceItem(operation.items, entry, newEntry);
			}
		}
	}

	/**
	 * Returns the first item with a matching id, or null.
	 */
	private ModelEntry findByIdInList(List<ModelEntry> items, int id) {
		for (ModelEntry entry : items) {
			if (entry.id == id) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Only a message already cached (the draft's originalUid) receives the new draft; others are
	 * ignored.
	 */
	protected synchronized void addEntry(ComposeState draft) {
		OperationState operation = messagesByKey.get(draft.forwardedFrom);
		if (null != operation) {
			operation.items.add(MessageSummary.from(draft));
		}
	}

	protected synchronized void removeFolders(String... uids) {
		// The shared sentinel array means every entry is dropped
		if (uids == FolderConstants.ALL_FOLDERS) {
			for (OperationState operation : messagesByKey.values()) {
				// The list is replaced rather than cleared, so code that holds the old list keeps
				// its contents.
				operation.items = new ArrayList<ModelEntry>();
			}
			return;
		}

		// Each uid is compared as a string with the decimal form of an item id; for example, uid
		// "7" drops items with id 7 from every entry, and the entries themselves stay.
		HashSet<Object> uidsSet = new HashSet<Object>(MailUtils.asList((Object[]) uids));
		for (OperationState operation : messagesByKey.values()) {
			// Matches are collected first and removed after the loop, so the list is not changed
			// while it is being iterated.
			ArrayList<ModelEntry> toDelete = new ArrayList<ModelEntry>();
			for (ModelEntry entry : operation.items) {
				if (uidsSet.contains("" + entry.id)) {
					toDelete.add(entry);
				}
			}
			operation.items.removeAll(toDelete);
		}
	}

	private ModelEntry toEntry(MessageDetails details) {
		return ModelEntry.fromDetails(details);
	}

	/**
	 * Does nothing when the key is not cached.
	 */
	public synchronized void updateSpam(String key, TrainingTarget target, SpamVerdict verdict) {
		OperationState operation = messagesByKey.get(key);
		if (operation != null) {
			SpamTraining.setResult(operation.task, target, verdict);
		}
	}

	synchronized void removeKey(String key) {
		messagesByKey.remove(key);
	}

	protected synchronized void removeMessage(ItemKey key) {
		messagesByKey.remove(key.key);
	}

	/**
	 * Stores the value as the subject of the cached task; unknown keys are ignored.
	 */
	synchronized void setMessageField(String messageKey, String value) {
		OperationState operation = messagesByKey.get(messageKey);
		if (operation != null) {
			operation.task.subject = value;
		}
	}
}
