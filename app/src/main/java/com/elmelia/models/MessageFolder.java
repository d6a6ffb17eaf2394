/*
 * Represents one local message folder, identified by a numeric id and a FolderType, and passes
 * reads and writes on to MessageDao. Each write changes the store, fires the matching EventBus
 * callback and sends a FolderSelectedCallback notification for this folder's type, though the
 * order of the first two steps differs between methods. Message lookups run under
 * FolderCounter.LOCK. The optional filter set by setFilter narrows the store queries that take it.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.PrefixedUid;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.database.QueryBuilder;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class MessageFolder {
	private MessageDao messageStore;
	private EventBus bus;
	/**
	 * Optional filter string passed to the store by getMessage, getUids and countMessages; it is
	 * null until setFilter is called.
	 */
	private String filter;
	public int kind;
	public FolderType folderType;
	public int id;
	private String folderKey;

	/**
	 * FolderFactory creates instances here and sets id and folderType afterwards, so both are
	 * unset right after construction.
	 */
	protected MessageFolder() {
		this.messageStore = ServiceLocator.get(MessageDao.class);
		this.bus = ServiceLocator.get(EventBus.class);
	}

	private ComposeState prepareMessage(ComposeState message) {
		// A missing message passes through as null, so callers of the lookup methods get null
		// rather than an exception.
		if (message == null) {
			return null;
		}

		message.mailboxName = String.valueOf(message.id);
		message.mailboxName = new String(message.mailboxName);

		if (folderType != FolderType.Sent) {
			message.isSent = true;
		}

		// Only the Sent folder records a CachedMessage for the message with TrackingOperations.
		if (folderType == FolderType.Sent) {
			String uid = PrefixedUid.joinKey("2", message.id);
			CachedMessage cacheEntry = new CachedMessage(uid, message.getIndex(), message.isSent, message.isFailed, message.isCancelled);
			TrackingOperations.setTracking(message.mailboxName, cacheEntry);
		}

		return message;
	}

	private SearchCriteria createQuery() {
		return AppHelper.getMailboxKey(null, getKey());
	}

	public static void fireContentChanged(FolderType folderType) {
		Track.location("fireContentChanged", "Fire");
		Track.me("MessagesInvalidate", "onFolderContentChanged. %s", folderType);
		// Being static, it can signal any folder type; moveMessage uses it for the target folder.
		AppHelper.getService(FolderSelectedCallback.class).onFolderSelected(folderType);
	}

	private SortOptions createSortOrder() {
		return AppHelper.getFolderInfo(null, getKey());
	}

	private void notifyThisFolderChanged() {
		fireContentChanged(folderType);
	}

	/**
	 * Reads under FolderCounter.LOCK, the same lock FolderOptionsStore holds when updating
	 * TrackingOperations. This keeps the lookup and the tracker update in prepareMessage from
	 * interleaving with counter changes.
	 */
	public ComposeState getMessage(int id) {
		synchronized (FolderCounter.LOCK) {
			ComposeState message = messageStore.selectMessage(this.id, id, createQuery(), createSortOrder(), filter);
			return prepareMessage(message);
		}
	}

	public ComposeState getMessageByUid(String uid) {
		// A null uid returns null before the lock is taken.
		if (uid == null) {
			return null;
		}
		synchronized (FolderCounter.LOCK) {
			ComposeState message = messageStore.findMessageInFolder(id, uid);
			return prepareMessage(message);
		}
	}

	public String getKey() {
		// Computed once and cached; with id 268435457 the key is local:268435457, the same form
		// LocalFolders uses.
		if (folderKey == null) {
			folderKey = String.format("local:%s", this.id);
		}
		return folderKey;
	}

	public List<String> getUids(SearchCriteria searchCriteria) {
		return messageStore.queryFolderMessagesIds(id, searchCriteria, filter);
	}

	public List<Integer> getIds(QueryBuilder lite) {
		return messageStore.selectMessageIds(id, lite);
	}

	public void addMessage(ComposeState message) {
		messageStore.insertIntoFolder(id, message);
		bus.fire(MessageActionCallback.class).onMessageAction(this, message);
		notifyThisFolderChanged();
	}

	public void removeMessage(ComposeState message) {
		messageStore.updateWithAttachments(message);
		bus.fire(MessageUpdatedCallback.class).onMessageUpdated(this, message);
		notifyThisFolderChanged();
	}

	public void moveMessage(ComposeState message, MessageFolder target) {
		// The move event fires before the store changes, unlike the other writes, and both the
		// source and the target folder types are notified afterwards.
		bus.fire(MessageMovedCallback.class).onMessageMoved(this, target, message);
		messageStore.moveFolder(message, id, target.id);
		notifyThisFolderChanged();
		fireContentChanged(target.folderType);
	}

	public void updateFlags(FoldersChangedCallback callback, String... set) {
		bus.fire(LabelsChangedCallback.class).onLabelsChanged(this, set);

		try {
			// Store failures are logged through Track and swallowed, so the change notification
			// still goes out.
			messageStore.processMessages(id, set, callback);
		} catch (Exception ex) {
			Track.it(ex);
		}

		notifyThisFolderChanged();
	}

	public void removeMessages(List<Integer> messageIds) {
		messageStore.addAllToFolder(messageIds, id);
		notifyThisFolderChanged();
	}

	public void clearFlags(String... set) {
		// Passes a null callback on to processMessages.
		updateFlags(null, set);
	}

	public ComposeState findMessage(String uid) {
		return messageStore.findRemoteDraft(uid);
	}

	public FolderType getType() {
		return folderType;
	}

	public void expungeMessage(ComposeState message) {
		messageStore.replaceAttachments(message);
		bus.fire(MessageUpdatedCallback.class).onMessageUpdated(this, message);
		notifyThisFolderChanged();
	}

	public int countMessages() {
		// Uses the same key-based query and filter as getMessage.
		return messageStore.countMessagesInAccount(id, createQuery(), filter);

	}

	public List<Integer> getMessageIds() {
		return messageStore.selectMessageIdsInFolder(id);
	}

	public void updateMessage(ComposeState message) {
		messageStore.addToFolderIfMissing(message, id);
		notifyThisFolderChanged();
	}

	public List<Integer> getMessageIdsByUid(String uid) {
		return messageStore.selectUnsentDraftIds(uid);
	}

	public List<Integer> getPendingIds() {
		return messageStore.selectUploadableIds(id);
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public ComposeState findMessageById(String messageId) {
		if (messageId == null) {
			return null;
		}
		synchronized (FolderCounter.LOCK) {
			ComposeState message = messageStore.findFirstDraft(messageId);
			return prepareMessage(message);
		}
	}

	public int countMatching(String accountId) {
		return messageStore.countByEmail(id, accountId);
	}
}
