/*
 * Queues server deletions of draft messages in the DraftsPendingDelete table and carries them out
 * on a background loop. Enqueueing saves valid requests and signals the loop. Each loop pass reads
 * rows without error flags, deletes them on the server per account and folder, and removes the
 * finished rows. A failed batch stays in the table with a network or permanent flag; reconnecting
 * clears network flags and signals again, while permanent flags stay until clearPermanentErrors.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.FieldAccessors;
import com.elmelia.SyncPolicy;
import com.elmelia.collections.GroupedMap;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageDetails;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;

import java.util.List;
import java.util.Set;

public class PendingDeleteManager {
	/**
	 * Bus that the ConnectionListener is registered on through the dispatcher.
	 */
	private EventBus2 eventBus = new EventBus2();
	private EventDispatcher dispatcher;

	private DraftsPendingDeleteDao dao;
	private SignalLoop loop;

	public PendingDeleteManager() {
		dispatcher = ServiceLocator.get(EventDispatcher.class);
		dao = ServiceLocator.get(DraftsPendingDeleteDao.class);
		loop = new PendingDeleteLoop(this);

		// dao and loop are set before the listener is registered and the loop started, because
		// both the connect callback and processPending use them.
		registerListeners();

		loop.start();
	}

	private void registerListeners() {
		dispatcher.register(eventBus, new ConnectionListener(this));
	}

	protected void onConnected() {
		// Cleared before signaling so the pass it wakes finds those rows in getPending again.
		dao.clearNetworkErrors();

		loop.signal();
	}

	/**
	 * Fields map as tag to email, url to path, version to remoteUid and, only when uidOnly is
	 * false, webLink to messageId. Entries lacking tag, url, or both version and webLink are
	 * skipped; all kept rows are saved in one call, then the loop is signaled once.
	 */
	public void enqueue(List<MessageDetails> messages, boolean uidOnly) {
		List<AccountInfo> list = CollectionUtils.newList();

		for (MessageDetails message : messages) {
			if (uidOnly) {
				DraftsLog.log("[drafts pending delete] Add %s, %s, %s", message.tag, message.url, message.version);
			} else {
				DraftsLog.log("[drafts pending delete] Add %s, %s, %s, %s", message.tag, message.url, message.version, message.webLink);
			}

			if (message.tag == null) {
				continue;
			}

			if (message.url == null) {
				continue;
			}

			if (message.version == null) {
				if (message.webLink == null) {
					continue;
				}
			}

			AccountInfo accountInfo = new AccountInfo();
			accountInfo.email = message.tag;
			accountInfo.path = message.url;
			accountInfo.remoteUid = message.version;
			if (!uidOnly) {
				accountInfo.messageId = message.webLink;
			}
			list.add(accountInfo);
		}

		dao.saveAll(list);

		loop.signal();
	}

	/**
	 * Passes no Message-ID, so remoteUid is required for the row to be queued.
	 */
	public void enqueue(String email, String path, String remoteUid) {
		enqueue(email, path, remoteUid, null);
	}

	/**
	 * Drops a request lacking email, path, or both identifiers after logging it; with remoteUid
	 * null and messageId set, the row is queued for a delete by Message-ID.
	 */
	public void enqueue(String email, String path, String remoteUid, String messageId) {
		DraftsLog.log("[drafts pending delete] Add %s, %s, %s, %s", email, path, remoteUid, messageId);

		if (email == null) {
			return;
		}

		if (path == null) {
			return;
		}

		if (remoteUid == null) {
			if (messageId == null) {
				return;
			}
		}

		AccountInfo accountInfo = new AccountInfo();
		accountInfo.email = email;
		accountInfo.path = path;
		accountInfo.remoteUid = remoteUid;
		accountInfo.messageId = messageId;

		dao.save(accountInfo);

		loop.signal();
	}

	public List<String> getRemoteUids(String email) {
		return dao.getRemoteUids(email);
	}

	protected void processPending() {
		List<AccountInfo> infos = dao.getPending();
		if (CollectionUtils.isEmpty(infos)) {
			return;
		}

		// Pending entries are grouped by account, then by folder path.
		GroupedMap accounts = MailUtils.groupBy(infos, FieldAccessors.AccountInfoEmailConverter);
		Set<String> accountsKeys = (Set<String>) accounts.keys();
		for (String account : accountsKeys) {
			GroupedMap folders = MailUtils.groupBy(accounts.get(account), FieldAccessors.AccountInfoPathConverter);
			Set<String> foldersKeys = (Set<String>) folders.keys();
			for (String folder : foldersKeys) {

				List<AccountInfo> messages = (List<AccountInfo>) folders.get(folder);

				try {
					List<String> uids = CollectionUtils.newList();
					List<String> messageIds = CollectionUtils.newList();
					// remoteUid wins: a row carrying both identifiers is deleted by UID only.
					for (AccountInfo message : messages) {
						if (message.remoteUid != null) {
							uids.add(message.remoteUid);
						} else if (message.messageId != null) {
							messageIds.add(message.messageId);
						}
					}

					// Example: rows (a, Drafts, uid 5), (a, Drafts, id m1) and (a, Sent, uid 9)
					// form two batches; Drafts runs a UID delete of [5] then a Message-ID delete
					// of [m1], and Sent a UID delete of [9].
					if (uids.size() != 0) {
						deleteByUids(account, folder, uids);
					}

					if (messageIds.size() != 0) {
						deleteByMessageIds(account, folder, messageIds);
					}

					// Reached only if both deletes succeed; otherwise every row of the batch, even
					// one already deleted by UID, stays and gets a flag.
					dao.deleteAll(messages);
				} catch (Exception e) {
					Track.it(e);
					// Connection failures are retried after onConnected clears the flag; any other
					// failure stays out of processing until permanent flags are cleared.
					if (MailUtils.isConnectionException(e)) {
						dao.markNetworkError(messages, true);
					}
					else {
						dao.markPermanentError(messages, true);
					}
				}

			}
		}
	}

	/**
	 * Runs the delete as an operation of the given account under SyncPolicy.DeviceAndServer,
	 * passing the UIDs as an array.
	 */
	protected void deleteByUids(String email, String path, List<String> uids) throws Exception {
		DraftsLog.log("[drafts pending delete] delete by uid.");

		AccountOperation operation = new AccountOperation(email);
		MailUtils.runOperation(operation, MailTasks.deleteMessagesWithMode(path, CollectionUtils.toArray(uids, String.class), SyncPolicy.DeviceAndServer, true));
	}

	protected void deleteByMessageIds(String email, String path, List<String> messageIds) throws Exception {
		DraftsLog.log("[drafts pending delete] delete by message-Id.");

		AccountOperation operation = new AccountOperation(email);
		MailUtils.runOperation(operation, MailTasks.deleteMessageList(path, messageIds, SyncPolicy.DeviceAndServer, true));
	}

}
