/*
 * Synchronizes one Exchange folder over WebDAV replication into the local replication store and
 * offline message store. With no stored sync key, it repeats key requests until the server key
 * stops changing, recording each reported item as a replication entry, then fetches and stores up
 * to five messages. With a stored key, it asks for changes round by round, sorts them into new,
 * changed, read and deleted, fetches full properties for the kept ones and applies each round,
 * with its new key, in one database transaction under FolderCounter.LOCK. Afterwards it raises a
 * new-mail notice, marks the folder synced when the key moved and clears notifications for the
 * last added messages.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.di.ServiceLocator.getSingleton;
import static com.jalnetor.commons.utils.CollectionUtils.toStringArray;
import static com.jalnetor.commons.utils.CommonHelpers.emptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.checks.FolderNames;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.contentcache.IndexCacheDeleter;
import com.elmelia.exchange.ExchangeAccount;
import com.elmelia.exchange.dav.DavMessage;
import com.elmelia.exchange.dav.DavProperties;
import com.elmelia.exchange.dav.DavRequests;
import com.elmelia.exchange.dav.ExchangeHttp;
import com.elmelia.exchange.dav.ExchangeHttpClient;
import com.elmelia.exchange.dav.ExchangeUrls;
import com.elmelia.exchange.dav.MultiStatusHandler;
import com.elmelia.exchange.dav.RowRange;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderNameLookup;
import com.elmelia.models.ReplicationMessage;
import com.elmelia.models.ReplicationStore;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.offline2.MessageRow2;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.MessageAdapters;
import com.elmelia.threading.ThreadingHelper;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

import my.apache.http.HttpException;

import org.xml.sax.SAXException;

public class WebDavSynchronizer {

	/**
	 * Row count for a change request, and the batch size at which BatchCollector flushes, since it
	 * writes once it holds one more than this.
	 */
	public static final int PAGE_SIZE = 40;

	private String accountEmail;
	private ExchangeHttpClient client;
	private ExchangeAccount account;
	private String folderName;

	private String remoteFolderId;
	private String folderKey;
	private String folderHref;

	private Database database;
	private OfflineMessageStore messageStore;
	private ReplicationStore folderStore;
	private IndexCacheDeleter labelStore;

	public WebDavSynchronizer(String accountEmail, String folderName, ExchangeHttpClient client) throws Exception {
		this.accountEmail = accountEmail;
		this.client = client;
		this.account = client.getAccount();
		this.folderName = folderName;

		// For the root folder the remote id comes from a well-known-folders request, so the
		// constructor can make a network call; any other folder name is used directly as the
		// remote id.
		if (FolderNames.isRootFolderId(folderName)) {
			remoteFolderId = fetchRemoteFolderId();
			folderKey = Strings.rootFolderName();
		} else {
			this.remoteFolderId = folderName;
			this.folderKey = FolderNameLookup.getDisplayName(accountEmail, folderName);
		}
		this.folderHref = ExchangeUrls.buildFullUrl(client.getAccount(), remoteFolderId);

		database = getSingleton(DatabaseAccess.class).getMainDatabase();
		messageStore = getSingleton(OfflineMessageStore.class);
		folderStore = getSingleton(ReplicationStore.class);
		labelStore = getSingleton(IndexCacheDeleter.class);
	}

	/**
	 * Sends one replicate request from syncKey with a row range starting at 0 and PAGE_SIZE wide,
	 * sorts each returned item through classifyChange, and takes the new key from the response's
	 * replication block.
	 */
	private SyncChanges fetchChanges(String syncKey, final Date earliestChangeDate) throws Exception {
		final SyncChanges changes = new SyncChanges();

		MultiStatusHandler handler = new MultiStatusHandler() {
			@Override
			public boolean accept(ExchangeItem item) {
				classifyChange(item, changes, earliestChangeDate);
				return true;
			}
		};

		RowRange range = new RowRange(0, PAGE_SIZE);
		DavRequests.replicate(client, folderHref, syncKey, handler, range);
		changes.syncKey = handler.result.replication.collBlob;
		return changes;
	}

	private ExchangeItem firstOrNull(List<ExchangeItem> items) {
		return !(items == null || items.size() == 0) ? items.get(0) : null;
	}

	/**
	 * An empty id array returns an empty list without any request; otherwise all message
	 * properties are requested for those ids in one call.
	 */
	private List<ExchangeItem> fetchMessages(String[] ids) throws Exception {
		List<ExchangeItem> items;

		if (ids.length == 0)
			items = newArrayList();
		else {
			MultiStatusHandler handler = new MultiStatusHandler();
			DavRequests.getProperties(client, folderHref, ids, DavProperties.ALL_MESSAGE_PROPS, handler);
			items = handler.result.items;
		}

		return items;
	}

	private List<ExchangeItem> fetchFromLists(List<ExchangeItem>... items) throws Exception {
		String[] ids = collectIds(items);
		return fetchMessages(ids);
	}

	private void saveMessage(MessageInfo mailMessage) {
		messageStore.addMessage(accountEmail, folderName, mailMessage);
	}

	private void notifyNewMail(ExchangeItem item) throws MessagingException {
		String subject = MessageAdapters.MessageHeaders.getSubject(item);
		String from = MessageAdapters.MessageHeaders.getFrom(item);
		NewMailNotifier.show(accountEmail, folderName, folderKey, null, 0, subject, from);
	}

	private void saveSyncKey(String syncKey) {
		folderStore.setCollBlob(accountEmail, folderName, syncKey);
	}

	/**
	 * Keeps only the replication uid, creation date and resource tag, with the tag stored in the
	 * entry's collBlob field.
	 */
	private ReplicationMessage toFolderChange(ExchangeItem item) {
		PropertyBag props = item.propStat.properties;
		ReplicationMessage r = new ReplicationMessage();
		r.replUid = props.getReplUid();
		r.creationDate = props.getCreationDate();
		r.collBlob = props.getResourceTag();
		return r;
	}

	/**
	 * Called only while no sync key is stored: items streamed by the replicate call are saved as
	 * replication entries by BatchCollector, and the finally block flushes a partial batch even
	 * when the request throws.
	 */
	private String fetchSyncKey(String syncKey) throws Exception {
		BatchCollector handler = new BatchCollector();

		try {
			DavRequests.replicate(client, folderHref, syncKey, handler);
		} finally {
			handler.updatePath();
		}

		return handler.result.replication.collBlob;
	}

	private void updateLabels(List<String> deletedIds) {
		labelStore.deleteIndexAndCache(deletedIds);
	}

	/**
	 * Flattens the lists in argument order into one array of replication uids, the same id that
	 * toMailMessage stores as itemId.
	 */
	private String[] collectIds(List<ExchangeItem>... items) throws Exception {
		List<String> ids = newArrayList();
		for (List<ExchangeItem> list : items)
			for (ExchangeItem item : list)
				ids.add(item.propStat.properties.getReplUid());
		return toStringArray(ids);
	}

	/**
	 * Builds a MessageInfo from the DAV properties, taking both local and received date from the
	 * creation date and itemId from the replication uid, then threads it using the message ids.
	 */
	private MessageInfo toMailMessage(ExchangeItem item) throws MessagingException {
		PropertyBag props = item.propStat.properties;
		DavMessage message = ExchangeHttp.createMessage(accountEmail, props);
		String uid = MessageUids.getUid(props);
		MessageInfo mailMessage = MessageInfo.create(accountEmail, message, uid, -1L);
		mailMessage.seen = props.isRead();
		mailMessage.localDate = props.getCreationDate();
		mailMessage.receivedDate = props.getCreationDate();
		mailMessage.itemId = props.getReplUid();
		mailMessage.size = props.getContentLength();
		// A priority that fails to convert falls back to importance 2; a message class that fails
		// to read leaves itemClass as MessageInfo.create set it.
		try {
			mailMessage.importance = ExchangeHttp.toImportance(props.getPriority());
		} catch (Exception eAccountItem) {
			mailMessage.importance = 2;
			Track.it(eAccountItem);
		}
		try {
			mailMessage.itemClass = props.getOutlookMessageClass();
		} catch (Exception eAccountItem) {
			Track.it(eAccountItem);
		}
		mailMessage.messageIds.messageId = props.getMessageId();
		mailMessage.messageIds.inReplyTo = props.getInReplyTo();
		mailMessage.messageIds.references = props.getReferences();
		ThreadingHelper.threadMessage(accountEmail, mailMessage);
		return mailMessage;
	}

	private String fetchRemoteFolderId() throws HttpException, HttpStatusException, IOException, SAXException {
		String policy = DavRequests.getWellKnownFolders(client).getRootFolderHref();
		return ExchangeUrls.stripBasePath(account, policy);
	}

	private List<MessageInfo> storeNewMessages(List<ExchangeItem> items) throws MessagingException {
		List<MessageInfo> mm = toMailMessages(items);
		for (MessageInfo mm2 : mm) {
			saveMessage(mm2);
		}
		return mm;
	}

	private List<MessageInfo> toMailMessages(List<ExchangeItem> items) throws MessagingException {
		List<MessageInfo> mm = newArrayList();

		for (ExchangeItem i : items) {
			MessageInfo mm2 = toMailMessage(i);
			mm.add(mm2);
		}
		return mm;
	}

	/**
	 * Changed messages are not added; the rebuilt MessageInfo objects are passed to the store's
	 * updateIds instead.
	 */
	private List<MessageInfo> storeChangedMessages(List<ExchangeItem> items) throws MessagingException {
		List<MessageInfo> mm = toMailMessages(items);
		messageStore.updateIds(accountEmail, mm);
		return mm;
	}

	private void deleteLocalMessages(List<String> items) {
		messageStore.clearReplyUids(accountEmail, items);
	}

	private void applyNewChanges(List<ExchangeItem> items) {
		for (ExchangeItem item : items) {
			ReplicationMessage fc = toFolderChange(item);
			folderStore.addMessage(accountEmail, folderName, fc);
		}
	}

	private void applyChangedFlags(List<ExchangeItem> items) {
		for (ExchangeItem item : items) {
			ReplicationMessage fc = toFolderChange(item);
			folderStore.updateMessage(accountEmail, folderName, fc);
		}
	}

	private void removeFolderEntries(List<String> ids) {
		folderStore.deleteMessages(ids);
	}

	private List<String> toIds(List<ExchangeItem> deletedItems) {
		List<String> list = newArrayList();
		for (int i = 0; i < deletedItems.size(); i++) {
			ExchangeItem item = deletedItems.get(i);
			String id = item.propStat.properties.getReplUid();
			list.add(id);
		}
		return list;
	}

	private List<ExchangeItem> fetchMessagesByIds(List<String> ids) throws Exception {
		String[] ids2 = toStringArray(ids);
		return fetchMessages(ids2);
	}

	private String loadSyncKey() {
		return folderStore.getCollBlob(accountEmail, folderName);
	}

	public String synchronize() throws Exception {
		Track.it("Synchronize", "WebDav");

		String syncKey = loadSyncKey();
		String oldKey = syncKey;
		ExchangeItem latest = null;
		List<MessageInfo> addedMessages = emptyList();

		// No stored key: start from null and repeat until a request returns the key it was sent,
		// so the listing is followed until the server key stops moving.
		if (syncKey == null) {
			while (true) {
				String syncKey2 = fetchSyncKey(syncKey);
				if (StringUtils.equals(syncKey2, syncKey)) {
					saveSyncKey(syncKey);
					// Only five of the recorded uids are fetched and stored here; loadRecent loads
					// more on request.
					List<String> folderIds = folderStore.getUidsLimited(accountEmail, folderName, 5);
					List<ExchangeItem> items = fetchMessagesByIds(folderIds);
					addedMessages = storeNewMessages(items);
					if (!(items.size() == 0))
						latest = firstOrNull(items);
					synchronized (FolderCounter.LOCK) {
						messageStore.showMessage(accountEmail, folderName);
						if (isNotEmptyList(addedMessages)) {
							TrackingOperations.onAddBySync(accountEmail, folderName, addedMessages);
						}
					}
					break;
				}
				syncKey = syncKey2;
			}
		} else {
			// Changes to items created before the oldest local message are dropped by
			// classifyChange, except deletions.
			Date earliestChangeDate = messageStore.getOldestMessageDate(accountEmail, folderName);
			while (true) {
				SyncChanges changes = fetchChanges(syncKey, earliestChangeDate);
				// A round that returns the key it was sent has nothing more to report and ends the
				// loop.
				if (changes.syncKey.equals(syncKey))
					break;

				syncKey = changes.syncKey;

				// Full properties are fetched outside the lock and the transaction, with changed
				// and read items fetched together.
				List<ExchangeItem> newMessages = fetchFromLists(changes.newItems);
				List<ExchangeItem> updatedMessages = fetchFromLists(changes.changedItems, changes.readItems);
				// latest keeps its value from an earlier round when this round has no new
				// messages.
				if (newMessages.size() == 0) { // do not update
				} else
					latest = firstOrNull(newMessages);

				synchronized (FolderCounter.LOCK) {
					database.beginTransaction();
					try {
						// Reset each round, so after the loop addedMessages holds only the last
						// round's additions: rounds adding 3 and then 0 messages leave it empty
						// for sendClearNotifications.
						addedMessages = emptyList();
						List<MessageInfo> updatedMessages2 = emptyList();
						List<MessageRow2> removedRows = emptyList();
						if (newMessages.size() == 0) {
						} else {
							applyNewChanges(changes.newItems);
							addedMessages = storeNewMessages(newMessages);
						}
						if (updatedMessages.size() == 0) {
						} else {
							// Replication entries are updated only for changed items, while
							// updatedMessages also holds the read items fetched with them.
							applyChangedFlags(changes.changedItems);
							updatedMessages2 = storeChangedMessages(updatedMessages);
						}
						if (changes.deletedItems.size() == 0) {
						} else {
							List<String> ids = toIds(changes.deletedItems);
							removeFolderEntries(ids);
							// Replication entries are always removed; local messages and their
							// index and cache go only when the account preference asks for it, and
							// the rows are read first so tracking still sees them.
							AccountPreferences ap = AccountPreferences.load(accountEmail);
							if (ap.deleteOnPhoneWhenRemovedOnServer) {
								removedRows = messageStore.readThreadsByReplUid(ids);
								deleteLocalMessages(ids);
								updateLabels(ids);
							}
						}
						if (isNotEmptyList(addedMessages)) {
							messageStore.showMessage(accountEmail, folderName);
							TrackingOperations.onAddBySync(accountEmail, folderName, addedMessages);
						}
						if (isNotEmptyList(updatedMessages2))
							TrackingOperations.onUpdateFlagsBySync(accountEmail, folderName, updatedMessages2);
						if (isNotEmptyList(removedRows)) {
							TrackingOperations.trackSyncMessages(removedRows);
							TrackingOperations.onDeleteBySync(accountEmail, folderName, removedRows);
						}

						// Saving the key inside the transaction ties it to this round's data: if
						// any step throws, setTransactionSuccessful is skipped and endTransaction
						// closes the transaction without marking it successful.
						saveSyncKey(syncKey);

						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
			}
		}
		if (latest != null) {
			notifyNewMail(latest);
		}
		// Compares against the key loaded at the start, so a run whose first request returns the
		// stored key does not mark the folder synced.
		if (!StringUtils.equals(oldKey, syncKey)) {
			markSynced();
		}
		if (isNotEmptyList(addedMessages)) {
			NewMailNotifier2.getInstance().sendClearNotifications(accountEmail, folderName, addedMessages);
		}
		return syncKey;
	}

	/**
	 * Loads up to max more messages: uids older than the oldest local message, or the first max
	 * uids when nothing is stored locally, then fetches, stores and shows them under the lock.
	 */
	public void loadRecent(int max) throws Exception {
		Date earliestDate = messageStore.getOldestMessageDate(accountEmail, folderName);
		List<String> folderIds;
		if (earliestDate != null) {
			folderIds = folderStore.getUidsOlderThan(accountEmail, folderName, earliestDate, max);
		} else {
			folderIds = folderStore.getUidsLimited(accountEmail, folderName, max);
		}
		List<ExchangeItem> items = fetchMessagesByIds(folderIds);
		List<MessageInfo> addedMessages = storeNewMessages(items);
		synchronized (FolderCounter.LOCK) {
			messageStore.showMessage(accountEmail, folderName);
			if (isNotEmptyList(addedMessages)) {
				TrackingOperations.onAddBySync(accountEmail, folderName, addedMessages);
			}
		}
	}

	/**
	 * Deletions are always kept; other types are kept when there is no cutoff, no creation date,
	 * or a creation date at or after the cutoff. A new item created one second before the cutoff
	 * is dropped, while a deletion of that item is kept. Unknown change types are ignored.
	 */
	protected void classifyChange(ExchangeItem item, SyncChanges changes, Date earliestChangeDateWeWantTo) {
		String type = item.changeType;

		Date creationDate = item.propStat.properties.getCreationDate();

		if (type.equals("delete")) {
			changes.deletedItems.add(item);
		} else {
			if (earliestChangeDateWeWantTo == null || creationDate == null || creationDate.getTime() >= earliestChangeDateWeWantTo.getTime()) {
				if (type.equals("new"))
					changes.newItems.add(item);
				else if (type.equals("change"))
					changes.changedItems.add(item);
				else if (type.equals("read"))
					changes.readItems.add(item);
			}
		}
	}

	protected void markSynced() {
		AppHelper.notifyFolderSynced(accountEmail, folderName, folderKey);
	}

	/**
	 * Streams replicate results into the replication store in batches instead of holding them all,
	 * outside any database transaction.
	 */
	private class BatchCollector extends MultiStatusHandler {

		List<ExchangeItem> batch = newArrayList();

		private void flush() {
			applyNewChanges(batch);
			batch.clear();
		}

		@Override
		public boolean accept(ExchangeItem item) {
			batch.add(item);
			// Flushes when the batch reaches PAGE_SIZE + 1, that is 41 items.
			if (batch.size() > PAGE_SIZE) {
				flush();
			}
			return true;
		}

		public void updatePath() {
			if (batch.size() != 0) {
				flush();
			}
		}
	}

}
