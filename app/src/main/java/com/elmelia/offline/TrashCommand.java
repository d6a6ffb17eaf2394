/*
 * Deletes messages and moves locally deleted ones to trash. moveAllToTrash groups the locally
 * deleted items by key and sends each group to the server in batches of 100 through trashOnServer.
 * removeMessage and fetchMessages branch on offline mode, local-only folders, drafts, trash and
 * the shared empty uid array. The mailbox changes in removeMessage and fetchMessages are made
 * while holding FolderCounter.LOCK. The deleted count in folder storage is rewritten after these
 * changes.
 */
package com.elmelia.offline;

import com.jalnetor.commons.batch.BatchRunner;
import com.jalnetor.commons.batch.SelectionCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.MailConstants;
import com.elmelia.ParsedUids;
import com.elmelia.PrefixedUid;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.NamedItem;
import com.elmelia.offline2.Address2;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.MailOperations;

import java.util.List;
import java.util.Map;

import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class TrashCommand extends OfflineSessionHandler {

	public TrashCommand(OfflineSession session) {
		super(session);
	}

	/**
	 * An exception in one batch is stored, not thrown, so later batches still run. The first
	 * stored error is rethrown as MessagingException after all batches. For example, 250 names run
	 * as 100, 100 and 50. If the second batch fails, the third still runs and then the second's
	 * error is thrown.
	 */
	private void trashInBatches(final String accountName, final String trashFolder, final List<NamedItem> items) throws MessagingException {
		String[] ss = NamedItem.extractNames(items);

		// Raw list, because it holds the exceptions caught inside the callback.
		final List _errors = CommonHelpers.newArrayList();
		BatchRunner.runInBatches(ss, 100, new SelectionCallback<List<String>>() {
			@Override
			public void onBatch(List<String> part) {
				try {
					String[] ss = CommonHelpers.toArray(part, String.class);
					trashOnServer(accountName, ss, trashFolder);
				} catch (Exception e) {
					_errors.add(e);
				}
			}
		});

		Exception _error = (Exception) CommonHelpers.firstOrNull(_errors);
		if (_error != null) {
			AppHelper.rethrowAs(_error, MessagingException.class);
		}
	}

	private void trashOnServer(String accountName, String[] names, String trashFolder) throws MessagingException {
		List<Address2> folderInfos = listFolderInfos(names);
		String[] serverNames = AppHelper.extractNames(folderInfos);

		Task entry = new Task();
		entry.entries = folderInfos;
		getSession().deleteMessages(accountName, serverNames, trashFolder, null, entry);

		// Events are queued and the display refreshed only when online.
		if (!isOfflineMode()) {
			eventQueue.enqueue(account, serverNames, names);
			notifyDisplay(FolderNames.SENT_FOLDER_PATH);
		}
	}

	/**
	 * True selects the fetchMessages branch that marks messages deleted locally and records a move
	 * to drafts instead of playing queued commands.
	 */
	private boolean shouldStop(SyncPolicy syncPolicy) {
		boolean shouldStop = AppHelper.isDeleteOnPhoneOnly(account, syncPolicy);
		return shouldStop;
	}

	public Task removeMessage(Task task) throws MessagingException {
		// Offline, labels are only flagged deleted locally. Online, they are deleted on the
		// server: local-only folders use the labels as given, other folders first resolve them to
		// names.
		if (isOfflineMode()) {
			mailboxService.setDeleted(CommonHelpers.asListOrEmpty(task.labels), true);
			return MailRequests.copyRequest(task);
		} else {
			String[] uids = isLocalOnly(task.tag) ? task.labels : resolveFolderNames(task.labels);

			MailOperations session = getSession();
			try {
				session.deleteMessages(task.tag, uids, null, null, null);
			} catch (MessageRemovedException ignore) {
			}

			// Only server-backed folders drop their local deleted records after the server delete.
			if (!isLocalOnly(task.tag)) {
				synchronized (FolderCounter.LOCK) {
					mailboxService.removeDeleted(CommonHelpers.asListOrEmpty(task.labels));
				}
			}

			return MailRequests.copyRequest(task);
		}
	}

	public Task fetchMessages(String folder, String[] uids, String trashFolder, SyncPolicy syncPolicy, Task task) throws MessagingException {
		if (isLocalOnly(folder)) {
			// Identity comparison: only the shared EMPTY_STRINGS instance means "all". Another
			// empty array takes the normal path.
			if (uids == MailConstants.EMPTY_STRINGS) {
				throw new NotSupportedException();
			} else {
				return getSession().deleteMessages(folder, uids, trashFolder, syncPolicy, task);
			}
		}

		// server folder

		ParsedUids p = PrefixedUid.parseAll(uids);

		// Remote uids get the folder operation for the policy before any folder-specific handling.
		if (!CommonHelpers.isNullOrEmptyArray(p.remoteUids)) {
			AppHelper.applyFolderOperation(p.remoteUids, syncPolicy);
		}

		if (FolderNames.isDraftsFolder(folder)) {
			synchronized (FolderCounter.LOCK) {
				// In drafts, "all" clears every deleted record for the account; otherwise only the
				// local uids are cleared.
				if (uids == MailConstants.EMPTY_STRINGS) {
					mailboxService.clearAllDeleted(account);
				} else {
					mailboxService.clearDeleted(p.localUids);
				}
				TrackingOperations.invalidateFolder(account, folder);
			}

			notifyDisplay(folder);
			return MailRequests.deleteRequest(uids);
		} else if (isTrashFolder(folder)) {
			throw new NotSupportedException();
		} else if (uids == MailConstants.EMPTY_STRINGS) {
			throw new NotSupportedException();
		} else {
			synchronized (FolderCounter.LOCK) {
				boolean deleteOnPhoneOnly = shouldStop(syncPolicy);
				if (deleteOnPhoneOnly) {
					mailboxService.markAllDeleted(p.localUids);
					List<String> localUids = CommonHelpers.asListOrEmpty(p.localUids);
					TrackingOperations.onDeleteByUser(account, folder, localUids);
					TrackingOperations.onMoveTo(account, FolderNames.DRAFTS_FOLDER_PATH, localUids);

					// Flushes the pending sync task before the displays are told to refresh.
					ServiceLocator.get(PendingSyncTask.class).flush();

					notifyDisplay(folder);
					notifyDisplay(FolderNames.DRAFTS_FOLDER_PATH);
					return MailRequests.deleteRequest(uids);
				} else {
					List<String> localUids = CommonHelpers.asListOrEmpty(p.localUids);
					mailboxService.setDeleted(localUids, true);
					TrackingOperations.onDeleteByUser(account, folder, localUids);
					notifyDisplay(FolderNames.SENT_FOLDER_PATH);
					notifyDisplay(folder);
					// Recounts deleted items for the account, stores the count, then has the store
					// play queued commands, reporting failures to the error listener.
					int size = mailboxService.countDeleted(account);
					AppHelper.getFolderStorage(account).setCount(size);
					getStore().execute(CommandFactory.playCommands(), AppHelper.errorListener);
				}
			}

			// Unlike the drafts and phone-only branches, which return the uids as given, this
			// returns the parsed uids.
			return MailRequests.deleteRequest(p.allUids);
		}
	}

	/**
	 * Queues the sync list and then refreshes the deleted count from the mailbox before notifying
	 * both displays.
	 */
	protected void onMessagesRemoved(List<String> syncList) {
		eventQueue.enqueueAll(account, syncList);
		List<NamedItem> deleted = mailboxService.getDeleted(account);
		AppHelper.getFolderStorage(account).setCount(CommonHelpers.sizeOf(deleted));
		notifyDisplay("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		notifyDisplay(FolderNames.SENT_FOLDER_PATH);
	}

	public void moveAllToTrash() throws MessagingException {
		List<NamedItem> deleted = mailboxService.getDeleted(account);
		// The count is written before the early return, so the stored count also reflects an empty
		// deleted list.
		AppHelper.getFolderStorage(account).setCount(CommonHelpers.sizeOf(deleted));

		if (CommonHelpers.isNullOrEmptyList(deleted)) {
			return;
		}

		// Each group's key is passed as the first argument of trashInBatches, with that group's
		// items.
		Map<String, List<NamedItem>> byFolder = NamedItem.groupByKey(deleted);

		String trashFolder = AccountPreferences.load(account).trashFolder;
		for (String folder : byFolder.keySet()) {
			trashInBatches(folder, trashFolder, byFolder.get(folder));
		}

		if (!isOfflineMode()) {
			// Online, the deleted list is read again after the batches and its size stored.
			List<NamedItem> deleted2 = mailboxService.getDeleted(account);
			AppHelper.getFolderStorage(account).setCount(CommonHelpers.sizeOf(deleted2));
		}
	}
}
