/*
 * Brings the local POP3 inbox into line with the server's recent messages. synchronize holds the
 * data read lock throughout, except while it lists server UIDs, and aborts with
 * OfflineModeChangedException if the lock counter changed in the meantime. It compares local rows
 * with server UIDs through SyncPlanner, switching to a Message-ID and date plan when any local row
 * lacks a UID. It then removes dropped rows and downloads, threads, stores and filters the added
 * messages. Rule results update folder counters under FolderCounters.lock, and the remaining
 * messages go to new-mail notifications.
 */
package com.elmelia.sync;

import com.elmelia.newmail.NewMailNotifier2;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.DataLock;
import com.elmelia.FieldAccessors;
import com.elmelia.Strings;
import com.elmelia.ProtocolTypes;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.dsn.DsnParser;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.helpers.AppHelper;
import com.elmelia.rules.PathMessages;
import com.elmelia.rules.RuleFilterResult;
import com.elmelia.rules.ServerMoveAction;
import com.elmelia.second.MailOperations;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.UidIndex;
import com.elmelia.threading.ThreadAssigner;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.util.Date;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class Pop3Synchronizer extends FolderSyncBase {
	private int offlineModeId;
	/**
	 * Starts at 2; synchronize replaces it with any value except 1, so passing 1 keeps the current
	 * limit.
	 */
	private int fetchLimit = 2;
	private MailOperations folderStore;
	/**
	 * Maps server UIDs to message numbers; it is set on each synchronize call and used by
	 * fetchMessages.
	 */
	private UidIndex uidMap;

	public Pop3Synchronizer(String account, Folder folder,
			MailOperations folderStore, SyncProgressReporter progress) {
		super(ProtocolTypes.pop3Protocol);
		this.account = account;
		this.folder = folder;
		this.folderStore = folderStore;
		this.progress = progress;
		// fixed folder id used for POP3 messages
		this.folderName = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		this.folderKey = com.elmelia.models.FolderNames.getFolderNameByPath(folderName);
	}

	public void synchronize(int countLoaded, UidIndex uidMap, int fetchLimit)
			throws MessagingException {
		DataLock.acquireRead();
		try {
			// Captured so that listUids can detect an offline-mode change while the read lock was
			// released.
			offlineModeId = DataLock.getCounter();
			Track.it("[syncrhonizer] sync existence", "Sync");
			this.uidMap = uidMap;
			if (fetchLimit != 1) {
				this.fetchLimit = fetchLimit;
			}
			if (!(folder instanceof POP3Folder)) {
				Track.it("[syncrhonizer] sync not supported.", "Sync");
				return;
			}
			UidResolver uidResolver = new FolderUidResolver(this);
			Folder folder2 = folder;

			progress.reportProgress(Strings.syncLoadingLocal());
			List<MessageInfo> rows = listLocalItems(countLoaded);

			progress.reportProgress(Strings.syncLoadingRemote());
			List<MessageInfo> newRows = listUids(countLoaded, uidResolver,
					folder2);

			// A single local row with a null or empty UID is enough to switch to the Message-ID
			// plan.
			boolean hasRowWithoutUid = false;
			for (MessageInfo item : rows) {
				if (CollectionUtils.isNullOrEmpty(item.uid)) {
					hasRowWithoutUid = true;
					break;
				}
			}

			SyncDiff<MessageInfo> diff = null;
			if (hasRowWithoutUid) {
				// some local rows lack a UID: match server messages by Message-ID
				for (MessageInfo row : newRows) {
					// Each server message is opened by number to read its Message-ID into rawUid.
					POP3Message message = fetchPopMessage(folder2, uidMap, row);
					row.rawUid = message.getMessageID();
				}
				diff = createDatePlan(uidMap, folder2, rows, newRows);
				// Every Message-ID to UID pair is written inside one store transaction through
				// ChangeApplier.
				messageStore.runInTransaction(new ChangeApplier(this, newRows));
			} else {
				diff = createPlan(uidMap, folder2, rows, newRows);
			}
			SyncPlanner.logDiff(diff);
			SyncPlanner.reportCounts(diff, progress);
			// Removals are applied before new messages are downloaded.
			removeItems(diff.removed);
			processNewMessages(folder2, diff, uidResolver);

			if (diff.hasChanges()) {
				onFolderCleared();
			}
			progress.reportProgress(Strings.syncFinished());
		} finally {
			DataLock.releaseRead();
		}
	}

	private POP3Message fetchPopMessage(Folder folder2, UidIndex uidMap,
			MessageInfo messageInfo) throws MessagingException {
		int messageNumber = uidMap.indexOfUid(messageInfo.uid);
		return (POP3Message) folder2.getMessage(messageNumber);
	}

	/**
	 * The read lock is not held during the server listing. It is taken back in finally even if the
	 * listing fails, and a changed counter then aborts the sync.
	 */
	private List<MessageInfo> listUids(int countLoaded,
			UidResolver uidResolver, Folder folder2) throws MessagingException {
		DataLock.releaseRead();
		try {
			return FolderMessages.getRecentMessages(folder2, countLoaded,
					uidResolver, fetchLimit);
		} finally {
			DataLock.acquireRead();
			if (offlineModeId != DataLock.getCounter()) {
				throw new OfflineModeChangedException();
			}
		}
	}

	private SyncDiff<MessageInfo> createPlan(UidIndex uidMap, Folder folder2,
			List<MessageInfo> rows, List<MessageInfo> newRows)
			throws MessagingException {
		FolderStore folderStore2 = new FolderStore(account);
		final int maxDeleted = 5;
		SentDateLookup sentDateLookup = new SentDateLookup(folder2);
		return SyncPlanner.planSync(rows, newRows,
				messageStore.getMinOrderDateForIds(account,
						CollectionUtils.select(rows, FieldAccessors.ContactRowIdStringConverter)), uidMap, folderStore2,
				sentDateLookup, maxDeleted);
	}

	private SyncDiff<MessageInfo> createDatePlan(UidIndex uidMap, Folder folder2,
			List<MessageInfo> rows, List<MessageInfo> newRows)
			throws MessagingException {
		final int maxDeleted = 5;
		SentDateLookup sentDateLookup = new SentDateLookup(folder2);
		Date min = messageStore.getMinOrderDateForIds(account,
				CollectionUtils.select(rows, FieldAccessors.ContactRowIdStringConverter));
		return SyncPlanner.planSync(account, rows, newRows, min, uidMap,
				sentDateLookup, maxDeleted);
	}

	private List<MessageInfo> listLocalItems(int countLoaded) {
		synchronized (FolderCounters.lock) {
			List<MessageInfo> rows = messageStore.getPage(account,
					0, countLoaded);
			TrackingOperations.trackSeenFlags(rows);
			return rows;
		}
	}

	/**
	 * Message numbers come from uidMap, and any message whose UID is already stored is skipped. A
	 * message that the DSN parser links to a parent key is stored but marked deleted and counted
	 * as ignored; a parse failure is logged and the message is handled as ordinary mail.
	 */
	private void processNewMessages(Folder folder2, SyncDiff<MessageInfo> diff,
			UidResolver uidResolver) throws MessagingException {
		if (diff.added.size() == 0) {
			return;
		}
		Pop3Channel folderStore2 = (Pop3Channel) folderStore;
		Message[] newMails = fetchMessages(folder2, diff.added, uidMap);
		final MessageChanges messageChanges = new MessageChanges();
		for (Message m : toMessageList(newMails)) {
			String uid = uidResolver.getUid(folder2, m);
			if (!messageStore.containsRawUid(account, uid)) {

				String parentKey = null;
				try {
					parentKey = DsnParser.parseDsnReport(account, m);
				} catch (Exception e) {
					Track.it(e);
				}

				int messageNumber = m.getMessageNumber();
				// The full message is loaded by number through the store; the cast above requires
				// folderStore to be a Pop3Channel.
				Message message = folderStore2.getMessageByIndex(
						folderName, messageNumber).sourceMessage;
				OfflineMailboxMessage offlineMessage = OfflineMailboxMessage
						.load(account, message, uid, -1L);

				if (parentKey != null) {
					offlineMessage.parentKey = parentKey;
					offlineMessage.deleted = true;
				}

				ThreadAssigner.applyThreading(account, offlineMessage);
				storeMessage(offlineMessage);

				if (!offlineMessage.deleted) {
					messageChanges.visibleMessages.add(offlineMessage);
				} else {
					messageChanges.ignoredMessages.add(offlineMessage);
				}
			}
		}
		// Server-move rules run on visible messages only; the result separates messages that
		// remain here from groups moved to other paths, and each group's counters are updated.
		RuleFilterResult result = new ServerMoveAction().applyRules(account,
				folderName, folderKey, messageChanges.visibleMessages);

		if (result != null) {
			synchronized (FolderCounters.lock) {
				if (CollectionUtils.isNotEmpty(result.remaining)) {
					messageStore.showMessages(account, folderName);
					TrackingOperations.updateFromMessages(account, folderName,
							result.remaining);
				}
				for (Object item : result.moveGroups) {
					PathMessages<OfflineMailboxMessage> group = (PathMessages<OfflineMailboxMessage>) item;
					messageStore.showMessages(account, group.path);
					TrackingOperations.updateFromMessages(account,
							group.path, group.messages);
				}
				// Any ignored report message resets every counter of the folder.
				if (CollectionUtils.isNotEmpty(messageChanges.ignoredMessages)) {
					TrackingOperations.resetAllCounters(account, folderName);
				}
			}
			// The new messages go to the notifications as their rows (with their actions).
			if (CollectionUtils.isNotEmpty(result.remaining)) {
				NewMailNotifier2.getInstance().sendClearNotifications(account, folderName, result.remaining);
			}
		}
	}

	/**
	 * Translates each added UID, in list order, to its server message number and fetches all of
	 * them in one call.
	 */
	private Message[] fetchMessages(Folder folder2, List<MessageInfo> addedRows,
			UidIndex uidMap2) throws MessagingException {
		int[] messageNumbers = new int[addedRows.size()];
		for (int i = 0; i < messageNumbers.length; ++i) {
			String uid = addedRows.get(i).uid;
			Track.it(uid);
			messageNumbers[i] = uidMap2.indexOfUid(uid);
		}
		return folder2.getMessages(messageNumbers);
	}

	private List<Message> toMessageList(Message[] newMails) {
		return AppHelper.asList(newMails);
	}
}
