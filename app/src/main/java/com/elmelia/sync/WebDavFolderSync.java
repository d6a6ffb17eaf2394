/*
 * Synchronizes one Exchange folder over WebDAV using the server's replication state string. With
 * no stored state, it walks the server's replication list until the state stops changing,
 * recording an entry for each item, then loads the few most recent messages. With a stored state,
 * it pulls changes in ranges of BATCH_SIZE and applies each round's additions, updates and
 * removals in one database transaction that also saves the new state. BatchCollector and
 * ChangeCollector call back into applyNewItems and classifyItem while responses are parsed, and
 * the newest added item triggers a notification.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.exchange.ExchangeAccount;
import com.elmelia.exchange.webdav.ExchangeWebDav;
import com.elmelia.exchange.webdav.MultiStatusHandler;
import com.elmelia.exchange.dav.RowRange;
import com.elmelia.exchange.webdav.SyncMessage;
import com.elmelia.exchange.dav.ExchangeHttpClient;
import com.elmelia.exchange.webdav.WebDavNames;
import com.elmelia.exchange.webdav.WebDavRequests;
import com.elmelia.exchange.webdav.WebDavUrls;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.cleanup.IndexCleaner;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.MessageHeaderInfo;
import com.elmelia.models.ReplicationDb;
import com.elmelia.models.SettingLookup;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.RuleFieldAccessors;
import com.elmelia.threading.ThreadAssigner;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

public class WebDavFolderSync {

	/**
	 * Row range size for change queries and the batch threshold used by BatchCollector.
	 */
	public static final int BATCH_SIZE = 40;

	private String account;
	private String folderUrl;
	private String folderKey;
	private String remoteFolderPath;
	private ExchangeHttpClient session;
	private String folderName;
	private ExchangeAccount connection;
	private Database transaction;
	private OfflineMessageStore messageStore;
	private ReplicationDb syncState;
	private IndexCleaner messageDeleter;

	/**
	 * For the inbox, the URL comes from the server's well-known folders with the mailbox prefix
	 * stripped, and the key is the inbox name from Strings. Any other folder id is used directly
	 * as the URL and is looked up for its key.
	 */
	public WebDavFolderSync(String account, String folderId, ExchangeHttpClient session) throws Exception {
		this.account = account;
		this.session = session;
		connection = session.getAccount();

		folderName = folderId;
		if (FolderNames.isInboxId(folderName)) {
			String inboxUrl = ExchangeWebDav.getWellKnownFolders(session).getInbox();
			folderUrl = WebDavUrls.stripMailboxPrefix(connection, inboxUrl);
			folderKey = Strings.getInboxName();
		} else {
			folderUrl = folderId;
			folderKey = SettingLookup.find(account, folderId);
		}

		remoteFolderPath = WebDavUrls.getFolderUrl(session.getAccount(), folderUrl);
		transaction = ServiceLocator.get(DatabaseProvider.class).getDatabase();
		messageStore = ServiceLocator.get(OfflineMessageStore.class);
		syncState = ServiceLocator.get(ReplicationDb.class);
		messageDeleter = ServiceLocator.get(IndexCleaner.class);
	}

	/**
	 * Returns the replication state that was reached, which is saved as the folder's state.
	 */
	public String synchronize() throws Exception {
		Track.it("Synchronize", "WebDav");

		DavRequest newestMessage = null;

		String current = loadSyncState();
		String latest;

		// First sync: fetchSyncToken runs with null and then with each returned state. Each pass
		// stores replication entries through BatchCollector, and the loop ends when a pass returns
		// the state it was given.
		if (current == null) {
			latest = current;
			while (true) {
				String newestState = fetchSyncToken(latest);
				if (StringUtils.isEqual(newestState, latest)) {
					break;
				}
				latest = newestState;
			}
			saveSyncState(latest);

			// Only the 5 most recent replicated ids are fetched in full and stored; older entries
			// can be loaded later by synchronizeRecent.
			List<String> recentUids = syncState.getRecentUids(account, folderName, 5);
			List<DavRequest> newItems = fetchItemsByIds(recentUids);
			List<OfflineMailboxMessage> loadedMessages = fetchMessages(newItems);
			if (newItems.size() != 0) {
				newestMessage = firstItem(newItems);
			}

			synchronized (FolderCounters.lock) {
				messageStore.showMessages(account, folderName);
				if (CollectionUtils.isNotEmpty(loadedMessages)) {
					TrackingOperations.updateFromMessages(account, folderName, loadedMessages);
				}
			}
		} else {
			// classifyItem drops changes to messages created before the oldest locally stored
			// message, except deletions.
			Date earliestDate = messageStore.getMinOrderDate(account, folderName);

			latest = current;
			while (true) {
				FolderChanges changes = fetchChanges(latest, earliestDate);

				String newestState = changes.name;
				if (newestState.equals(latest)) {
					break;
				}
				latest = newestState;

				// Change items carry only replication data, so full properties are fetched by
				// replication uid. Updated and moved items are fetched together in one request.
				List<DavRequest> addedItems = fetchItemsFromLists(changes.addedFolders);
				List<DavRequest> updatedItems = fetchItemsFromLists(changes.updatedFolders, changes.movedFolders);

				List<OfflineMailboxMessage> addedMessages = CollectionUtils.emptyList();
				List<OfflineMailboxMessage> updatedMessages = CollectionUtils.emptyList();
				List<MessageState> removedMessages = CollectionUtils.emptyList();

				if (addedItems.size() != 0) {
					newestMessage = firstItem(addedItems);
				}

				// The lock is taken before the transaction begins. Replication entries, message
				// rows, tracking and the saved state then commit together, so a failure before
				// setTransactionSuccessful leaves the previous state to resume from.
				synchronized (FolderCounters.lock) {
					transaction.beginTransaction();
					try {
						if (addedItems.size() != 0) {
							applyNewItems(changes.addedFolders);
							addedMessages = fetchMessages(addedItems);
						}

						if (updatedItems.size() != 0) {
							applyChangedItems(changes.updatedFolders);
							updatedMessages = storeNewMessages(updatedItems);
						}

						// Replication entries for removed items are always dropped. Local messages
						// are removed only when the account deletes on the phone after server
						// removal, and their thread info is read before deletion so tracking can
						// still be updated.
						if (changes.removedFolders.size() != 0) {
							List<String> removedIds = collectIds(changes.removedFolders);
							deleteSyncEntries(removedIds);

							AccountPreferences accountSettings = AccountPreferences.load(account);
							if (accountSettings.deleteOnPhoneWhenRemovedOnServer) {
								removedMessages = messageStore.getThreadInfosByReplUid(removedIds);
								deleteMessages(removedIds);
								removeLocal(removedIds);
							}
						}

						if (CollectionUtils.isNotEmpty(addedMessages)) {
							messageStore.showMessages(account, folderName);
							TrackingOperations.updateFromMessages(account, folderName, addedMessages);
						}

						if (CollectionUtils.isNotEmpty(updatedMessages)) {
							TrackingOperations.syncSeenFlags(account, folderName, updatedMessages);
						}

						if (CollectionUtils.isNotEmpty(removedMessages)) {
							TrackingOperations.trackNewMessages(removedMessages);
							TrackingOperations.updateMessageTracking(account, folderName, removedMessages);
						}

						saveSyncState(latest);
						transaction.setTransactionSuccessful();
					} finally {
						transaction.endTransaction();
					}
				}
			}
		}

		// Only the first item of the last round that had additions is shown.
		if (newestMessage != null) {
			showNotification(newestMessage);
		}

		// Counts are refreshed only when the state changed; on a first sync current is null, so
		// any non-null state counts as a change.
		if (!StringUtils.isEqual(current, latest)) {
			onSyncFinished();
		}

		return (latest);
	}

	private DavRequest firstItem(List<DavRequest> changes) {
		DavRequest result;
		// A null or empty list gives null.
		if (changes != null && changes.size() != 0) {
			result = changes.get(0);
		} else {
			result = null;
		}
		return result;
	}

	private void showNotification(DavRequest item) throws MessagingException {
		String subject = RuleFieldAccessors.exchangeAccessor.getSubject(item);
		String sender = RuleFieldAccessors.exchangeAccessor.getFrom(item);
		NewMailFacade.showNotification(account, folderName, folderKey, null, 0, subject, sender);
	}

	private String loadSyncState() {
		return syncState.getCollBlob(account, folderName);
	}

	private void saveSyncState(String state) {
		syncState.setCollBlob(account, folderName, state);
	}

	/**
	 * Loads older messages. When local messages exist, it takes up to batchSize replicated ids
	 * older than the oldest local date; when none exist, it takes the batchSize most recent. Each
	 * one is fetched in full, stored and counted.
	 */
	public void synchronizeRecent(int batchSize) throws Exception {
		List<String> recentIds;
		Date earliestDate = messageStore.getMinOrderDate(account, folderName);
		if (earliestDate != null) {
			recentIds = syncState.getUidsBefore(account, folderName, earliestDate, batchSize);
		} else {
			recentIds = syncState.getRecentUids(account, folderName, batchSize);
		}

		List<DavRequest> items = fetchItemsByIds(recentIds);
		List<OfflineMailboxMessage> newMessages = fetchMessages(items);

		synchronized (FolderCounters.lock) {
			messageStore.showMessages(account, folderName);
			if (CollectionUtils.isNotEmpty(newMessages)) {
				TrackingOperations.updateFromMessages(account, folderName, newMessages);
			}
		}
	}

	private void removeLocal(List<String> ids) {
		messageDeleter.deleteAndRemoveCache(ids);
	}

	/**
	 * Converts each item, stores it in this folder and returns the stored records for tracking.
	 */
	private List<OfflineMailboxMessage> fetchMessages(List<DavRequest> items) throws MessagingException {
		List<OfflineMailboxMessage> allNewMessages = toMessages(items);

		for (OfflineMailboxMessage m : allNewMessages) {
			cacheMessage(m);
		}

		return (allNewMessages);
	}

	private List<OfflineMailboxMessage> toMessages(List<DavRequest> items) throws MessagingException {
		List<OfflineMailboxMessage> allNewMessages = CollectionUtils.newList();
		for (DavRequest item : items) {
			allNewMessages.add(toMessage(item));
		}
		return allNewMessages;
	}

	/**
	 * Unlike fetchMessages, this adds no rows; it only passes the converted records to assignIds.
	 */
	private List<OfflineMailboxMessage> storeNewMessages(List<DavRequest> items) throws MessagingException {
		List<OfflineMailboxMessage> result = toMessages(items);
		messageStore.assignIds(account, result);
		return (result);
	}

	private void deleteMessages(List<String> messageIds) {
		messageStore.touchMessages(account, messageIds);
	}

	/**
	 * Package-private so that BatchCollector can write entries while a response is being parsed;
	 * each item becomes one insert.
	 */
	final void applyNewItems(List<DavRequest> davRequests) {
		for (DavRequest item : davRequests) {
			MessageHeaderInfo si = toSyncEntry(item);
			syncState.insertReplication(account, folderName, si);
		}
	}

	private void applyChangedItems(List<DavRequest> davRequests) {
		for (DavRequest item : davRequests) {
			MessageHeaderInfo si = toSyncEntry(item);
			syncState.updateReplication(account, folderName, si);
		}
	}

	private void deleteSyncEntries(List<String> uids) {
		syncState.removeReplicationUids(uids);
	}

	private List<String> collectIds(List<DavRequest> items) {
		List<String> uids = CollectionUtils.newList();
		for (int i = 0; i < items.size(); i++) {
			DavRequest si = items.get(i);
			String uid = si.response.properties.getReplUid();
			uids.add(uid);
		}
		return uids;
	}

	private List<DavRequest> fetchItemsByIds(List<String> uids) throws Exception {
		String[] uidArray = CollectionUtils2.toStringArray(uids);
		return fetchByIds(uidArray);
	}

	/**
	 * The replication uid goes into subject, the creation date into date and the resource tag into
	 * from.
	 */
	private MessageHeaderInfo toSyncEntry(DavRequest item) {
		ResponseProperties props = item.response.properties;

		MessageHeaderInfo si = new MessageHeaderInfo();
		si.subject = props.getReplUid();
		si.date = props.getCreationDate();
		si.from = props.getResourceTag();

		return si;
	}

	/**
	 * The protocol uid is the last path segment of the item's href. Importance falls back to 2
	 * when the priority cannot be mapped, and itemClass stays unset if reading it fails; both
	 * failures are logged.
	 */
	private OfflineMailboxMessage toMessage(DavRequest item) throws MessagingException {
		ResponseProperties props = item.response.properties;
		SyncMessage request = WebDavRequests.buildRequest(account, props);

		String protocolUid = WebDavUrls.lastPathSegment(props.getHref());
		long sourceFolder = -1;
		OfflineMailboxMessage m = OfflineMailboxMessage.load(account, request, protocolUid, sourceFolder);
		m.seen = props.isRead();

		m.dateCreated = props.getCreationDate();
		m.receivedDate = props.getCreationDate();
		m.itemId = props.getReplUid();
		m.size = props.getContentLength();
		try {
			m.importance = WebDavRequests.mapPriority(props.getPriority());
		} catch (Exception e) {
			m.importance = 2;
			Track.it(e);
		}

		try {
			m.itemClass = props.getOutlookMessageClass();
		} catch (Exception e) {
			Track.it(e);
		}

		m.extra.messageId = props.getMessageId();
		m.extra.inReplyTo = props.getInReplyTo();
		m.extra.references = props.getReferences();

		ThreadAssigner.applyThreading(account, m);

		return m;
	}

	private void cacheMessage(OfflineMailboxMessage message) {
		messageStore.addMessage(account, folderName, message);
	}

	protected void onSyncFinished() {
		MailUtils.refreshFolderCounts(account, folderName);
	}

	/**
	 * Flattens the replication uids of all lists in order, so two updated items and one moved item
	 * give three uids, then fetches them in one request.
	 */
	private List<DavRequest> fetchItemsFromLists(List<DavRequest>... lists) throws Exception {
		String[] uids = collectIdArray(lists);
		return fetchByIds(uids);
	}

	private String[] collectIdArray(List<DavRequest>... lists) throws Exception {
		List<String> allUids = CollectionUtils.newList();
		for (List<DavRequest> list : lists) {
			for (DavRequest item : list) {
				String uid = item.response.properties.getReplUid();
				allUids.add(uid);
			}
		}

		return CollectionUtils2.toStringArray(allUids);
	}

	/**
	 * The collector's remainder is flushed in finally even when the search throws, so items parsed
	 * before a failure are still recorded. Returns the state string from the parsed results.
	 */
	private String fetchSyncToken(String since) throws Exception {
		BatchCollector handler = new BatchCollector(this);
		try {
			ExchangeWebDav.searchReplicationItems(session, remoteFolderPath, since, handler);
		} finally {
			handler.updatePath();
		}

		return handler.results.replInfo.collBlob;
	}

	/**
	 * The row range limits one round to BATCH_SIZE rows, and the new state is stored in
	 * folderChanges.name.
	 */
	private FolderChanges fetchChanges(String since, Date earliestDate) throws Exception {
		FolderChanges folderChanges = new FolderChanges();
		MultiStatusHandler handler = new ChangeCollector(this, folderChanges, earliestDate);
		RowRange rowRange = new RowRange(0, BATCH_SIZE);

		ExchangeWebDav.searchReplicationItemsInRange(session, remoteFolderPath, since, handler, rowRange);

		String newestState = handler.results.replInfo.collBlob;
		folderChanges.name = newestState;

		return folderChanges;
	}

	private List<DavRequest> fetchByIds(String[] uids) throws Exception {
		List<DavRequest> items;
		// No ids gives an empty list without contacting the server.
		if (uids.length == 0) {
			items = CollectionUtils.newList();
		} else {
			MultiStatusHandler handler = new MultiStatusHandler();
			ExchangeWebDav.searchItemsByIds(session, remoteFolderPath, uids, WebDavNames.allProperties, handler);
			items = handler.results.responses;
		}

		return items;
	}

	/**
	 * Deletions are recorded whatever their date. Other items created before earliestDate are
	 * dropped, but a null date or a null cutoff lets them through. After that, "new", "change" and
	 * "read" go to the added, updated and moved lists, and any other method is ignored.
	 */
	protected void classifyItem(DavRequest item, FolderChanges folderChanges, Date earliestDate) {
		String op = item.method;
		Date d = item.response.properties.getCreationDate();
		if (op.equals("delete")) {
			folderChanges.removedFolders.add(item);
		} else if (earliestDate != null && d != null && d.getTime() < earliestDate.getTime()) {
			// ignore older messages
		} else if (op.equals("new")) {
			folderChanges.addedFolders.add(item);
		} else if (op.equals("change")) {
			folderChanges.updatedFolders.add(item);
		} else if (op.equals("read")) {
			folderChanges.movedFolders.add(item);
		}
	}

}
