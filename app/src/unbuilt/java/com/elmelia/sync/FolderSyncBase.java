/*
 * Holds the account, folder and sync key for one folder sync, plus shared stores fetched once in
 * the constructor, and gives subclasses helpers to save a synced message, report the folder as
 * synced and delete local copies of messages removed on the server. The constructor sets only
 * accountId and the stores, so accountEmail, folderName and syncKey must be assigned before the
 * helpers that pass them on are called. Removal flows from deleteRemoved into deleteLocal, which
 * hands the chosen uids to the cleaner.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.di.ServiceLocator.getSingleton;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.mapToList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.commons.events.EventBus;
import com.elmelia.AccountTypes;
import com.elmelia.Extractors;
import com.elmelia.MessageCleaner;
import com.elmelia.counters.FolderCounter;
import com.elmelia.counters.UnreadTracker;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.offline2.OfflineMessageStore;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import javax.mail.Folder;

public class FolderSyncBase {

	protected String accountEmail;
	protected String folderName;
	protected String syncKey;
	protected Folder imapFolder;
	protected ProgressReporter progressReporter;
	protected String accountId;

	protected OfflineMessageStore messageStore;
	protected MessageCleaner uidStore;

	protected EventBus objectLocator;

	public FolderSyncBase(String accountId) {
		this.accountId = accountId;

		messageStore = getSingleton(OfflineMessageStore.class);
		uidStore = getSingleton(MessageCleaner.class);
		objectLocator = getSingleton(EventBus.class);
	}

	/**
	 * Maps each remote message to its uid through Extractors.UID, keeping list order.
	 */
	private List<String> toUids(List<RemoteMessage> messages) {
		return mapToList(messages, Extractors.UID);
	}

	protected void markSynced() {
		AppHelper.notifyFolderSynced(accountEmail, folderName, syncKey);
	}

	protected void saveMessage(MessageInfo mailMessage) {
		messageStore.addMessage(accountEmail, folderName, mailMessage);
	}

	/**
	 * Returns early on a null or empty list, or when the account setting to delete on the phone is
	 * off, so nothing is removed or counted.
	 */
	protected void deleteRemoved(List<RemoteMessage> messages) {
		if (isNullOrEmptyList(messages))
			return;

		AccountPreferences ap = AccountPreferences.load(accountEmail);
		if (!ap.deleteOnPhoneWhenRemovedOnServer)
			return;

		// The local delete and the unread update run under FolderCounter.LOCK as one step.
		synchronized (FolderCounter.LOCK) {
			deleteLocal(messages);

			UnreadTracker.onDeleteBySync(accountEmail, folderName, messages);
		}
	}

	/**
	 * Also callable directly; it skips the account setting that deleteRemoved checks.
	 */
	protected void deleteLocal(List<RemoteMessage> messages) {
		if (isNullOrEmptyList(messages))
			return;

		List<String> uids = toUids(messages);
		List<String> uidsCopy;

		// For POP3 accounts the uids are narrowed to those the store finds in this folder; other
		// account types pass every uid unchanged.
		if (AccountTypes.isPop3(accountId))
			uidsCopy = messageStore.selectUidsInFolder(folderName, uids);
		else
			uidsCopy = uids;

		uidStore.cleanupMessages(accountEmail, uidsCopy);
	}

	protected static class SyncResults {
		public List<MessageInfo> addedMessages = newArrayList();
		public List<MessageInfo> updatedMessages = newArrayList();
	}
}
