/*
 * Holds the per-folder state and shared services used by the protocol-specific folder sync
 * classes, and gives them helpers to store fetched messages and to drop local copies of messages
 * removed on the server. Subclasses fill in account, folderName, folder and progress, while the
 * message store, index and dispatcher come from the service locator on construction. Removal
 * depends on the account's delete-on-server-removal setting and runs under the folder counters
 * lock, so index deletion and unread tracking change together.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.MessageCacheUpdater;
import com.elmelia.ProtocolTypes;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

import javax.mail.Folder;

public class FolderSyncBase {
	protected String account;
	protected String folderName;
	protected String folderKey;
	protected Folder folder;
	protected SyncProgressReporter progress;
	protected String mode;

	protected OfflineMessageStore messageStore;
	protected MessageCacheUpdater messageIndex;
	protected EventDispatcher notifier;

	public FolderSyncBase(String mode) {
		this.mode = mode;
		this.messageStore = ServiceLocator.get(OfflineMessageStore.class);
		this.messageIndex = ServiceLocator.get(MessageCacheUpdater.class);
		this.notifier = ServiceLocator.get(EventDispatcher.class);
	}

	/**
	 * Does nothing for a null or empty list, or when the account setting to delete on the phone is
	 * off.
	 */
	protected void removeItems(List<MessageInfo> messages) {
		if (CollectionUtils.isEmpty(messages))
			return;

		AccountPreferences accountSettings = AccountPreferences.load(account);
		if (!accountSettings.deleteOnPhoneWhenRemovedOnServer)
			return;

		synchronized (FolderCounters.lock) {
			removeFromIndex(messages);
			TrackingOperations.updateUnreadTracking(account, folderName, messages);
		}
	}

	/**
	 * Deletes index entries by UID. In POP3 mode the UIDs are first turned into the raw UIDs
	 * stored for this folder path.
	 */
	protected void removeFromIndex(List<MessageInfo> messages) {
		if (CollectionUtils.isEmpty(messages))
			return;

		List<String> messageKeys = toIds(messages);
		if (ProtocolTypes.isPop3(mode))
			messageKeys = messageStore.getRawUidsByPath(folderName, messageKeys);

		messageIndex.deleteByUids(account, messageKeys);
	}

	private List<String> toIds(List<MessageInfo> messages) {
		return CollectionUtils.select(messages, FieldAccessors.ContactUidConverter);
	}

	protected void onFolderCleared() {
		MailUtils.refreshFolderCounts(account, folderName);
	}

	protected void storeMessage(OfflineMailboxMessage message) {
		messageStore.addMessage(account, folderName, message);
	}

	/**
	 * Writes into the given folder path instead of the current folder.
	 */
	protected void storeMessageAs(OfflineMailboxMessage message, String targetFolderPath) {
		messageStore.addMessage(account, targetFolderPath, message);
	}
}
