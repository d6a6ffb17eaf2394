/*
 * Keeps one Exchange folder's local copy in step with the server through EWS pull subscriptions.
 * syncMessages subscribes from the stored watermark. When there is no watermark, or the server
 * rejects it, it first loads up to 20 items created before now and stores the new watermark. It
 * then drains event batches through toChanges and applyChanges, which save new items, delete and
 * re-flag local ones, and persist the watermark after each batch. The first non-hidden new message
 * raises one notification, and local writes that touch folder counters are made under
 * FolderCounters.lock. syncAll runs message sync and then contact sync.
 */
package com.elmelia.sync;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.Strings;
import com.elmelia.ProtocolTypes;
import com.elmelia.exchange.contacts.ContactSync;
import com.elmelia.exchange.contacts.TooManyContactsException;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.exchange2.ItemClassFilters;
import com.elmelia.exchange2.EwsPropertySets;
import com.jalnetor.ews.EwsBridge;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.ReplicationDb;
import com.elmelia.models.SettingLookup;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.helpers.AppHelper;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.RuleFieldAccessors;
import com.elmelia.threading.ThreadAssigner;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.EventType;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.FindItemsResults;
import microsoft.exchange.webservices.data.GetEventsResults;
import microsoft.exchange.webservices.data.GetItemResponse;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemEvent;
import microsoft.exchange.webservices.data.ItemId;
import microsoft.exchange.webservices.data.ItemSchema;
import microsoft.exchange.webservices.data.ItemView;
import microsoft.exchange.webservices.data.LogicalOperator;
import microsoft.exchange.webservices.data.OffsetBasePoint;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.PullSubscription;
import microsoft.exchange.webservices.data.SearchFilter;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.ServiceResponseCollection;
import microsoft.exchange.webservices.data.ServiceResponseException;
import microsoft.exchange.webservices.data.folders.Folder;
import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class EwsSynchronizer extends FolderSyncBase {

	/**
	 * Event kinds the pull subscription requests; toChanges sorts each received event into a list
	 * of an EventBatch.
	 */
	private static final EventType[] eventTypes = arrayOf(
            EventType.Copied,
            EventType.Created,
            EventType.Deleted,
            EventType.Modified,
            EventType.Moved,
            EventType.NewMail);

	/**
	 * Name handed to the new-mail notification: the inbox display name for the inbox, otherwise
	 * whatever SettingLookup returns for the folder key.
	 */
	private String syncStateKey;
	/**
	 * Key under which this folder's watermark, counters, tracking and local messages are kept.
	 */
	private String folderKey2;

	private FolderId folderId;

	private ExchangeService service;

	/**
	 * Offline store used for the oldest stored date and for recording newly added messages.
	 */
	private OfflineMessageStore syncStateStore;

	/**
	 * Holds the subscription watermark for each account and folder pair.
	 */
	private ReplicationDb blobStore;

	/**
	 * Inbox keys are bound to the server's well-known Inbox to obtain its real folder id, which
	 * needs a server call; any other key is used directly as the EWS folder id.
	 */
	public EwsSynchronizer(String account, String folderKey,
			ExchangeService service) throws Exception {
		super(ProtocolTypes.ewsProtocol);

		this.account = account;

		if (FolderNames.isInboxId(folderKey)) {

			Folder folder = Folder.bind(service, WellKnownFolderName.Inbox);
			folderId = folder.getId();

			this.syncStateKey = Strings.inboxName();
			this.folderKey2 = folderKey;
		} else {

			folderId = new FolderId(folderKey);
			this.folderKey2 = folderKey;
			this.syncStateKey = SettingLookup.find(account, folderKey);
		}

		this.service = service;
		syncStateStore = ServiceLocator.get(OfflineMessageStore.class);
		blobStore = ServiceLocator.get(ReplicationDb.class);
		notifier = ServiceLocator.get(EventDispatcher.class);
		progress = new SyncProgressReporter(account, folderKey);
	}

	/**
	 * A message-sync error is held back until contact sync has run and is then rethrown, so it
	 * takes precedence over a contact error.
	 */
	public void syncAll() throws Exception {
		Exception error = null;
		try {
			Track.me("Sync", "Ews. syncMessages");
			syncMessages();
		} catch (Exception e) {
			error = e;
		}

		{
			try {
				Track.me("Sync", "Ews. syncContacts");
				syncContacts();
			} catch (Exception e) {
				// Ignore. If syncMessages() failed, we've already got an error.
				if (error == null) {
					throw e;
				}
			}
		}

		Track.me("Sync", "Ews. Sync completed. error = %s", error);
		if (error != null) {
			throw error;
		}
	}

	/**
	 * Skipped once the account is marked as having too many contacts. The first
	 * TooManyContactsException sets and saves that mark, so later runs only log the warning and
	 * never call the contact sync.
	 */
	public void syncContacts() throws Exception {
		AccountPreferences p = AccountPreferences.load(account);
		if (p.tooManyContacts) {
			warnTooManyContacts();
			return;
		}
		ContactSync s = ServiceLocator.get(ContactSync.class);
		try {
			s.sync(EwsBridge.<IExchangeService>wrap(service), account);
		} catch (TooManyContactsException e) {
			warnTooManyContacts();
			p.tooManyContacts = true;
			p.save();
		}
	}

	private void warnTooManyContacts() {
		Track.me("Warning", "[ews] Too many contacts.");
	}

	/**
	 * Subscribes to this folder alone, optionally does the initial load, drains pending events and
	 * always unsubscribes at the end.
	 */
	public void syncMessages() throws Exception {

		List<FolderId> folderIds = listOf(folderId);

		PullSubscription subscription;
		// A null watermark means there was no earlier sync; the server then starts a fresh
		// subscription, and the initial load below runs.
		String blobValue = loadWatermark();
		try {
			// 10 is the subscription timeout handed to EWS, in minutes.
			subscription = service.subscribeToPullNotifications(folderIds, 10,
                    blobValue, eventTypes);
		} catch (ServiceResponseException exchangeError) {
			Track.it(exchangeError);
			ServiceError errorCode = exchangeError.getErrorCode();
			// An unknown event or invalid watermark is dropped and a new subscription is made from
			// scratch; blobValue becomes null so the initial load runs as it does for a first
			// sync.
			if (errorCode == ServiceError.ErrorEventNotFound
					|| errorCode == ServiceError.ErrorInvalidWatermark) {
				blobValue = null;
				subscription = service.subscribeToPullNotifications(folderIds,
						10, blobValue, eventTypes);
			} else {
				throw exchangeError;
			}
		}

		try {
			// Initial load: up to 20 items created before the current UTC time. The new
			// subscription's watermark is then saved so that processed events continue from it.
			if (blobValue == null) {
				int count = 20;
				Date startDate = DateUtils2.now();
				startDate = ExchangeHelper.toUtcTime(startDate);
				syncOlderItems(startDate, count);

				saveWatermark(subscription.getWaterMark());
			}

			try {
				processEvents(subscription);
			} catch (ServiceResponseException exchangeError2) {
				Track.it(exchangeError2);
				// Recoverable server errors end the event drain without failing the sync;
				// watermarks already saved for applied batches stay, so the next sync resumes
				// after them.
				if (!Exceptions.isRecoverable(exchangeError2)) {
					throw exchangeError2;
				}
			}
            // A watermark that differs from the one loaded at the start causes the folder counts
            // to be refreshed; after an initial load, null never equals the new watermark.
            if (!StringUtils.equals(blobValue, subscription.getWaterMark())) {
                onFolderCleared();
            }
        } finally {
			// An unsubscribe failure is only logged, so it does not replace the sync's own result
			// or exception.
			try {
				subscription.unsubscribe();
			} catch (Exception e) {
				Track.it(e);
			}
		}
	}

	/**
	 * Pulls event batches until the server reports no more, applying each one as it arrives. Only
	 * the first batch that yields a non-hidden new message supplies the message for the single
	 * notification raised after the loop.
	 */
	private void processEvents(PullSubscription subscription) throws Exception {
		OfflineMailboxMessage offlineMessage = null;
		while (true) {
			EventBatch changes = toChanges(subscription.getEvents());
			String watermark = subscription.getWaterMark();
			OfflineMailboxMessage created = applyChanges(changes, watermark);
			if (offlineMessage == null) {
				offlineMessage = created;
			}
			if (!subscription.isMoreEventsAvailable()) {
				break;
			}
		}
		if (offlineMessage != null) {
			applyRules(offlineMessage);
		}
	}

	/**
	 * Created ids become bare uids to fetch, deleted ids are removed locally, and modified ids are
	 * re-bound for their read flag. The watermark is saved only after these steps, so a failure
	 * partway through leaves the earlier watermark stored.
	 */
	private OfflineMailboxMessage applyChanges(EventBatch changes,
			String watermark) throws Exception {
		List<MessageInfo> created = toItemsFromIds(changes.createdIds);

		List<OfflineMailboxMessage> newMessages = saveNewItems(created);
		deleteLocalItems(changes.deletedIds);
		modifyLocalItems(bindItems(changes.modifiedIds));
		saveWatermark(watermark);

		logChanges(changes, watermark);

		return firstUnread(newMessages);
	}

	/**
	 * Does nothing unless the account setting allows deleting on the phone when the server removes
	 * a message. Under the counters lock, thread states for the uids are read and tracked before
	 * removeFromIndex, so tracking can still be updated for them afterwards.
	 */
	private void deleteLocalItems(List<ItemId> ids) {

		if (CollectionUtils.isEmpty(ids)) {
			return;
		}

		AccountPreferences p = AccountPreferences.load(account);
		if (!p.deleteOnPhoneWhenRemovedOnServer) {
			return;
		}

		synchronized (FolderCounters.lock) {
			List<MessageInfo> infos = toItemsFromIds(ids);

			List<String> uids = MessageInfo.uidsOf(infos);
			List<MessageState> affectedInfos = messageStore.getThreadInfosByReplUid(uids);
			TrackingOperations.trackNewMessages(affectedInfos);
			removeFromIndex(infos);
			TrackingOperations.updateMessageTracking(account, folderKey2, affectedInfos);
		}
	}

	/**
	 * An empty id list returns an empty list without a server call; otherwise the items are bound
	 * with the read-flag properties only and mapped to MessageInfo.
	 */
	private List<MessageInfo> bindItems(List<ItemId> ids) throws Exception,
			ServiceLocalException {
		return ids.size() == 0 ? Collections.<MessageInfo> emptyList()
				: toItems(bindToItems(ids, EwsBridge.<PropertySet>unwrap(EwsPropertySets.isReadFlagProperties)));
	}

	/**
	 * Takes the first count items of the folder view, carrying read state only, and returns them
	 * as an array; syncRecent uses it when no local messages exist yet.
	 */
	private MessageInfo[] findRecentItems(int count)
			throws Exception, ServiceLocalException {

		ItemView view = new ItemView(count, 0, OffsetBasePoint.Beginning);
        view.setPropertySet(EwsBridge.<PropertySet>unwrap(EwsPropertySets.isReadProperties));
		FindItemsResults<Item> results = service.findItems(folderId, view);

        List<MessageInfo> messages = toItemsFromResults(results);
        MessageInfo[] array = CollectionUtils2.toTypedArray(MessageInfo.class,
				messages);
		return array;
	}

	/**
	 * Fetches the full items and assigns threads. It records them in the offline store and then,
	 * under the counters lock, shows them and updates tracking. An empty input returns
	 * Collections.emptyList(); otherwise the fetched list is returned, which can be empty when
	 * every uid was already stored.
	 */
	private List<OfflineMailboxMessage> saveNewItems(List<MessageInfo> items)
			throws Exception {

		List<OfflineMailboxMessage> messages;
		if (items.size() != 0) {
			messages = fetchItems(items);
            for (OfflineMailboxMessage message : messages) {
                ThreadAssigner.applyThreading(account, message);
            }
            notifyItemsAdded(messages);
            logItems(messages);
			synchronized (FolderCounters.lock) {
				if (CollectionUtils.isNotEmpty(messages)) {
					messageStore.showMessages(account, folderKey2);
					TrackingOperations.updateFromMessages(account, folderKey2,
							messages);
				}
			}
		} else {
			messages = Collections.emptyList();
		}

		return messages;
	}

	/**
	 * Returns the first message whose item class is not hidden, or null when the list holds none.
	 */
	private OfflineMailboxMessage firstUnread(
			List<OfflineMailboxMessage> messages) {

		OfflineMailboxMessage firstUnread = null;
		for (OfflineMailboxMessage message : messages) {
			if (!ItemClassFilters.isHiddenItemClass(message.itemClass)) {
				return message;
			}
		}

		return firstUnread;
	}

	/**
	 * Binds the ids with the default property set. Responses without an item are skipped, as are
	 * uids already stored under folderName, so an item received twice is stored only once.
	 */
	private List<OfflineMailboxMessage> fetchItems(List<MessageInfo> items)
			throws Exception {
		List<OfflineMailboxMessage> messages;
		if (items.size() != 0) {
			List<ItemId> ids = toItemIds(items);
			ServiceResponseCollection<GetItemResponse> response = bindToItems(
                    ids, EwsBridge.<PropertySet>unwrap(EwsPropertySets.defaultProperties));
			messages = CollectionUtils.newList();
			for (GetItemResponse r : response) {
				Item item = r.getItem();
				if (item != null) {
					String uid = getItemUid(item);
					if (!messageStore.hasRawUid(account, folderName, uid)) {
						messages.add(OfflineMailboxMessage.fromItem(item));
					}
				}
			}
		} else {
			messages = CollectionUtils.newList();
		}
		return messages;
	}

	/**
	 * Loads more messages around the store's minimum order date. With no stored date, it takes the
	 * first countLoaded items of the folder. Otherwise it loads up to 100 items created in the
	 * one-day window starting at that date, subtracts the number of newly saved ones, and fetches
	 * the remainder from items created before that date.
	 */
	public void syncRecent(int countLoaded) throws Exception {
		Date newestItemDate = syncStateStore.getMinOrderDate(account, folderKey2);
		if (newestItemDate == null) {
			saveNewItems(AppHelper.asList(findRecentItems(countLoaded)));
		} else {
			newestItemDate = ExchangeHelper.toUtcTime(newestItemDate);

			{
				Date from = newestItemDate;
				Date to = DateUtils2.addDays(from, 1);
				SearchFilter filter = dateRangeFilter(from, to);
				List<MessageInfo> items = findItems(100, filter);
				List<OfflineMailboxMessage> newMessages = saveNewItems(items);
				// The remainder can reach zero or go below it. For example, 20 requested with 25
				// new in the window gives -5, and then no older items are fetched.
				countLoaded -= newMessages.size();
			}
			if (countLoaded > 0) {
				Date olderThanDate = newestItemDate;
				syncOlderItems(olderThanDate, countLoaded);
			}
		}
	}

	/**
	 * Saves up to count items created strictly before the given date.
	 */
	private void syncOlderItems(Date olderThanDate, int count)
			throws Exception {
		SearchFilter filter = olderThanFilter(olderThanDate);
		List<MessageInfo> olderItems = findItems(count, filter);
		saveNewItems(olderItems);
	}

	private SearchFilter olderThanFilter(Date olderThanDate) {
		return new SearchFilter.IsLessThan(ItemSchema.DateTimeCreated,
				olderThanDate);
	}

	/**
	 * Half-open range on creation time: minDate is included and maxDate excluded, so adjacent
	 * one-day windows do not overlap.
	 */
	private SearchFilter dateRangeFilter(Date minDate, Date maxDate) {
		SearchFilter olderThen = new SearchFilter.IsLessThan(
				ItemSchema.DateTimeCreated, maxDate);
		SearchFilter equalOrNewerThen = new SearchFilter.IsGreaterThanOrEqualTo(
				ItemSchema.DateTimeCreated, minDate);
		SearchFilter both = new SearchFilter.SearchFilterCollection(
				LogicalOperator.And, olderThen, equalOrNewerThen);
		return both;
	}

	/**
	 * Returns up to count matching items starting from offset 0, carrying read state only.
	 */
	private List<MessageInfo> findItems(int count, SearchFilter filter)
			throws Exception {

		ItemView view = new ItemView(count, 0, OffsetBasePoint.Beginning);
        view.setPropertySet(EwsBridge.<PropertySet>unwrap(EwsPropertySets.isReadProperties));
		FindItemsResults<Item> results = service.findItems(folderId, filter,
				view);

        return toItemsFromResults(results);
	}

	/**
	 * Builds flag-only rows from each uid and its flags, then writes the flags and syncs
	 * seen-state tracking together under the counters lock.
	 */
	protected void modifyLocalItems(List<MessageInfo> uids) {
		if (!CollectionUtils.isEmpty(uids)) {
			List<OfflineMailboxMessage> messages = CollectionUtils.newList();
			for (MessageInfo messageInfo : uids) {
				OfflineMailboxMessage message = new OfflineMailboxMessage();
				message.uid = messageInfo.uid;
				FlagUtils.setFromFlagSet(message, messageInfo.flags);
				messages.add(message);
			}
			synchronized (FolderCounters.lock) {
				messageStore.updateFlagsFromRows(account, messages);
				TrackingOperations.syncSeenFlags(account, folderKey2, messages);
			}
		}
	}

	/**
	 * A Moved event counts as leaving this folder when its old parent is this folder.
	 */
	private boolean wasMovedFrom(ItemEvent event) {
		return sameFolder(folderId, event.getOldParentFolderId());
	}

	/**
	 * A Moved event counts as arriving when its new parent is this folder.
	 */
	private boolean isInFolder(ItemEvent event) {
		return sameFolder(folderId, event.getParentFolderId());
	}

	/**
	 * Compares unique ids: two nulls match, while exactly one null does not.
	 */
	private boolean sameFolder(FolderId a, FolderId b) {
		if (a == null && b == null) {
			return true;
		} else if (a == null || b == null) {
			return false;
		}
		return a.getUniqueId().equals(b.getUniqueId());
	}

	/**
	 * Raises the new-mail notification for this folder, using the subject read by the group
	 * accessor as group and the sender as title.
	 */
	private void applyRules(OfflineMailboxMessage message)
			throws MessagingException {
		String group = RuleFieldAccessors.groupAccessor.getSubject(message);
		String title = RuleFieldAccessors.groupAccessor.getFrom(message);

		NewMailFacade.showNotification(account, folderKey2, syncStateKey,
				null, 0, group, title);
	}

	/**
	 * Stores the watermark for this account and folder key; later syncs resume from it.
	 */
	private void saveWatermark(String webMark) {
		log("saveBlob, %s", webMark);
		blobStore.setWatermark(account, folderKey2, webMark);
	}

	private String loadWatermark() {
		return blobStore.getWatermark(account, folderKey2);
	}

	@Override
	protected void onFolderCleared() {
		MailUtils.refreshFolderCounts(account, folderKey2);
	}

	@Override
	protected void storeMessage(OfflineMailboxMessage message) {
		throw new RuntimeException("Not implemented");
	}

	private void notifyItemsAdded(List<OfflineMailboxMessage> uids) {
		syncStateStore.addMessages(account, folderKey2, uids);
	}

	/**
	 * Moves are split by direction. A move out of this folder becomes a delete of the old item id,
	 * under which the local copy was stored, and a move in becomes a create of the new id. A move
	 * that involves neither direction throws.
	 */
	private EventBatch toChanges(GetEventsResults notification) {
		EventBatch expectedChanges = new EventBatch();

		for (ItemEvent event : notification.getItemEvents()) {

			EventType eventType = event.getEventType();
			ItemId itemId = event.getItemId();

			if (eventType == EventType.Copied) {

				expectedChanges.copiedIds.add(itemId);

			} else if (eventType == EventType.Created) {

				expectedChanges.createdIds.add(itemId);
			} else if (eventType == EventType.Deleted) {

				expectedChanges.deletedIds.add(itemId);
			} else if (eventType == EventType.Modified) {

				expectedChanges.modifiedIds.add(itemId);
			} else if (eventType == EventType.Moved) {

				if (wasMovedFrom(event)) {
					expectedChanges.deletedIds.add(event.getOldItemId());
				} else if (isInFolder(event)) {
					expectedChanges.createdIds.add(event.getItemId());
				} else {
					throw new RuntimeException("Unexpected");
				}
			} else if (eventType == EventType.NewMail) {
                expectedChanges.newMailIds.add(itemId);
            }
        }

		return expectedChanges;
	}

	/**
	 * Responses that carry no item are skipped.
	 */
	private List<MessageInfo> toItems(
			ServiceResponseCollection<GetItemResponse> response)
			throws ServiceLocalException {
		List<MessageInfo> items = CollectionUtils.newList();
		for (GetItemResponse r : response) {
			Item item = r.getItem();
			if (item != null) {
				items.add(toItemFromEws(item));
			}
		}

		return items;
	}

	private List<MessageInfo> toItemsFromIds(List<ItemId> ids) {
		List<MessageInfo> items = CollectionUtils.newList();
		for (ItemId id : ids) {
			items.add(toItem(id));
		}
		return items;
	}

	/**
	 * Only the uid is set; the flags stay empty.
	 */
	private MessageInfo toItem(ItemId id) {
		MessageInfo item = new MessageInfo();
		item.uid = id.getUniqueId();
		return item;
	}

	private List<MessageInfo> toItemsFromResults(
			FindItemsResults<Item> results) throws ServiceLocalException {
		List<MessageInfo> items = CollectionUtils.newList();
        for (Item item : results) {
            items.add(toItemFromEws(item));
        }

        return items;
	}

	/**
	 * SEEN is added only for email messages marked read; other item kinds get no flags.
	 */
	private MessageInfo toItemFromEws(Item item) throws ServiceLocalException {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.uid = getItemUid(item);
		if (item instanceof EmailMessage) {
			EmailMessage mail = (EmailMessage) item;
			if (mail.getIsRead()) {
                messageInfo.flags.add(Flags.Flag.SEEN);
            }
        }
		return messageInfo;
	}

	private List<ItemId> toItemIds(List<MessageInfo> items)
			throws Exception {
		List<ItemId> itemIds = CollectionUtils.newList();
		for (MessageInfo messageInfo : items) {
			itemIds.add(toItemId(messageInfo));
		}
		return itemIds;
	}

	private ItemId toItemId(MessageInfo messageInfo) throws Exception {
		return new ItemId(messageInfo.uid);
	}

	/**
	 * Returns the varargs array itself, with no copy made.
	 */
	private static <T> T[] arrayOf(T... source) {
		return source;
	}

	private <T> List<T> listOf(T... source) {
		return MailUtils.asList(source);
	}

	/**
	 * Writes each id list and the watermark only when Ews tracking is enabled.
	 */
	private void logChanges(EventBatch changes, String watermark) {

		if (isLogEnabled()) {
			log("Created:");
			logIds(changes.createdIds);
			log("Deleted:");
			logIds(changes.deletedIds);
			log("Modified:");
			logIds(changes.modifiedIds);
			log("Copied:");
			logIds(changes.copiedIds);
            log("NewMail:");
            logIds(changes.newMailIds);
			log("Watermark:");
			log("  " + watermark);
		}
	}

	private void logItems(List<OfflineMailboxMessage> messages) {

		if (isLogEnabled()) {
			for (OfflineMailboxMessage message : messages) {
				logItem(message);
			}
		}
	}

	private void logIds(List<ItemId> ids) {

		if (isLogEnabled()) {
			for (ItemId id : ids) {
				log("  %s", id.getUniqueId());
			}
		}
	}

	private void logItem(OfflineMailboxMessage message) {
		log("%s, %s, %s", message.dateCreated, message.uid,
				message.subject);
	}

	private ServiceResponseCollection<GetItemResponse> bindToItems(
			List<ItemId> itemIds, PropertySet propertySet) throws Exception {

		ServiceResponseCollection<GetItemResponse> responses = service
				.bindToItems(itemIds, propertySet);
		return responses;
	}

	private String getItemUid(Item item) throws ServiceLocalException {
		return item.getId().getUniqueId();
	}

	/**
	 * Formats only when arguments are given, so a message containing % with no arguments is logged
	 * unchanged.
	 */
	private void log(String format, Object... args) {
		if (isLogEnabled()) {

			String message = args.length != 0 ? String.format(format, args)
					: format;
			Track.me("Ews", "%s, email = %s", message, account);
		}
	}

	private boolean isLogEnabled() {
		return Track.isEnabled("Ews");
	}
}
