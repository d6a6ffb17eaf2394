/*
 * Keeps one Exchange Web Services folder of an account in step with the local message store, and
 * also runs contact sync. syncMessages opens a pull subscription from the stored watermark;
 * subscribe then drains its events through pollEvents, groupEvents and processBatch. processBatch
 * loads created items via storeMessages, removes deleted ones and updates read flags of modified
 * ones, then stores the new watermark. With no usable watermark, initSubscription first loads
 * recent items. fetchMissing fills gaps by searching creation dates, and shared message-store
 * updates run under FolderCounter.lock.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.mapToList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ErrorUtils;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.exchange.contacts.ContactSync;
import com.elmelia.exchange.contacts.TooManyContactsException;
import com.elmelia.AccountTypes;
import com.elmelia.Strings;
import com.elmelia.ews.EwsDates;
import com.elmelia.exchange2.EwsPropertySets;
import com.elmelia.exchange2.ItemClassFilters;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderNameLookup;
import com.elmelia.models.ReplicationStore;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.fields.MessageFields;
import com.elmelia.storage.MessageInfo;
import com.elmelia.offline2.MessageRow2;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.EventType;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IGetEventsResults;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemEvent;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IItemSchema;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IPullSubscription;
import microsoft.exchange.webservices.data.IRelationalFilter;
import microsoft.exchange.webservices.data.ISearchFilter;
import microsoft.exchange.webservices.data.IServiceResponseCollection;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.LogicalOperator;
import microsoft.exchange.webservices.data.OffsetBasePoint;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class EwsFolderSync extends FolderSyncBase {

	/**
	 * Event kinds requested for every pull subscription; groupEvents sorts each kind into its own
	 * list of an EventBatch.
	 */
	private final static EventType EVENT_TYPES[] = arrayOf(EventType.Copied, EventType.Created,
			EventType.Deleted, EventType.Modified, EventType.Moved, EventType.NewMail);

	/**
	 * Server-side id of the synced folder; for the root folder id this is the bound Inbox id, so
	 * move events are compared against it.
	 */
	private IFolderId folder;
	/**
	 * The folder id as passed in, kept unchanged even when it names the root, and used as the key
	 * for watermarks, stores and notifications.
	 */
	private String folderId;
	private String folderKey;
	private IExchangeService service;
	private OfflineMessageStore messageStore3;
	private ReplicationStore blobStore;

	/**
	 * A root folder id is bound to the well-known Inbox, which needs a server call, and is
	 * labelled with the inbox string; any other id is wrapped directly and labelled by its display
	 * name.
	 */
	public EwsFolderSync(String email, String folderId, IExchangeService service) throws Exception {
		super(AccountTypes.ewsProtocol);

		this.accountEmail = email;
		if (FolderNames.isRootFolderId(folderId)) {
			this.folder = getFactory().Folder_bind(service, WellKnownFolderName.Inbox).getId();
			this.folderId = folderId;
			folderKey = Strings.inbox();
		} else {
			this.folder = getFactory().new_FolderId(folderId);
			this.folderId = folderId;
			folderKey = FolderNameLookup.getDisplayName(email, folderId);
		}
		this.service = service;
		this.messageStore3 = ServiceLocator.get(OfflineMessageStore.class);
		this.blobStore = ServiceLocator.get(ReplicationStore.class);
		this.objectLocator = ServiceLocator.get(EventBus.class);
		this.progressReporter = new ProgressReporter(email, folderId);
	}

	private static <T> T[] arrayOf(T... values) {
		return values;
	}

	@Override
	protected void saveMessage(MessageInfo m) {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Called when a sync moved the watermark, so that listeners of this folder are told its
	 * contents changed.
	 */
	@Override
	protected void markSynced() {
		AppHelper.notifyFolderChanged(accountEmail, folderId, folderKey);
	}

	/**
	 * Item ids from one getEvents call, grouped by event type; move events are folded into deleted
	 * or created.
	 */
	public static class EventBatch {
		public List<IItemId> copied = newArrayList();
		public List<IItemId> created = newArrayList();
		public List<IItemId> deleted = newArrayList();
		public List<IItemId> modified = newArrayList();
		public List<IItemId> newMail = newArrayList();
	}

	/**
	 * Message sync runs first and contact sync runs even if it failed, so one broken part does not
	 * block the other. When both fail, the message error is the one thrown.
	 */
	public void syncAll() throws Exception {
		Exception error = null;
		try {
			Track.me("Sync", "Ews. syncMessages");
			syncMessages();
		} catch (Exception x) {
			error = x;
		}
		try {
			Track.me("Sync", "Ews. syncContacts");
			syncContacts();
		} catch (Exception x) {
			// A contacts error is only reported when message sync succeeded
			if (error == null) {
				throw x;
			}
		}
		Track.me("Sync", "Ews. Sync completed. error = %s", error);
		if (error != null) {
			throw error;
		}
	}

	/**
	 * Once the too-many-contacts flag is saved, later calls skip contact sync at once and only log
	 * the warning.
	 */
	public void syncContacts() throws Exception {
		AccountPreferences preferences = AccountPreferences.load(accountEmail);
		if (preferences.tooManyContacts) {
			warnTooManyContacts();
			return;
		}

		ContactSync contactSync = ServiceLocator.get(ContactSync.class);
		try {
			contactSync.sync(service, accountEmail);
		} catch (TooManyContactsException e) {
			warnTooManyContacts();
			preferences.tooManyContacts = true;
			preferences.save();
		}
	}

	private void warnTooManyContacts() {
		Track.me("Warning", "[ews] Too many contacts.");
	}

	/**
	 * Subscribes for 10 minutes starting at the stored watermark; subscribe also processes all
	 * pending events. If the server reports a lost event, an invalid subscription or an invalid
	 * watermark, it subscribes again with a null watermark, which rebuilds the folder from recent
	 * items. A service error that is ignorable leaves subscription null, so checkWatermark does
	 * nothing; non-service errors are rethrown.
	 */
	public void syncMessages() throws Exception {
		IPullSubscription subscription = null;
		List<IFolderId> folders = toList(folder);
		String watermark = getWatermark();
		try {
			try {
				subscription = subscribe(watermark, folders, 10);
				checkWatermark(subscription, watermark);
			} catch (Exception e) {
				if (e instanceof IServiceResponseException) {
					Track.it(e);
					IServiceResponseException serviceError = (IServiceResponseException) e;
					if (serviceError.getErrorCode() == ServiceError.ErrorEventNotFound) {
						watermark = null;
						subscription = subscribe(watermark, folders, 10);
					} else if (serviceError.getErrorCode() == ServiceError.ErrorInvalidSubscription) {
						watermark = null;
						subscription = subscribe(watermark, folders, 10);
					} else if (serviceError.getErrorCode() == ServiceError.ErrorInvalidWatermark) {
						watermark = null;
						subscription = subscribe(watermark, folders, 10);
					} else if (!ErrorUtils.isIgnorable(e)) {
						ServiceError errorCode = serviceError.getErrorCode();
						throw new RuntimeException(String.format("errorCode: %s", errorCode), e);
					}

					checkWatermark(subscription, watermark);
				} else {
					throw e;
				}
			}
		} finally {
			// The subscription is only used for this one pass, so it is always dropped here; a
			// failure to unsubscribe is logged and does not hide the sync result.
			if (subscription != null) {
				try {
					subscription.unsubscribe();
				} catch (Exception e2) {
					Track.it(e2);
				}
			}
		}
	}

	/**
	 * Returns a subscription whose events have already been drained; if setup or polling fails it
	 * unsubscribes before rethrowing, because the caller never gets the object to clean up.
	 */
	private IPullSubscription subscribe(String watermark, Iterable<IFolderId> folders, int timeoutInMinutes) throws Exception {
		IPullSubscription subscription = service.subscribeToPullNotifications2(folders, timeoutInMinutes, watermark, EVENT_TYPES);

		try {
			if (watermark == null) {
				initSubscription(subscription);
			}

			pollEvents(subscription);
		} catch (Exception e) {
			try {
				subscription.unsubscribe();
			} catch (Exception e2) {
				Track.it(e2);
			}
			throw e;
		}

		return subscription;
	}

	private boolean isLogging() {
		return Track.isEnabled("Ews");
	}

	private void logBatch(EventBatch batch, String watermark) {
		if (isLogging()) {
			log("Created:");
			logItemIds(batch.created);

			log("Deleted:");
			logItemIds(batch.deleted);

			log("Modified:");
			logItemIds(batch.modified);

			log("Copied:");
			logItemIds(batch.copied);

			log("NewMail:");
			logItemIds(batch.newMail);

			log("Watermark:");
			log("  " + watermark);
		}
	}

	private void logMessages(List<MessageInfo> messages) {
		if (isLogging()) {
			for (MessageInfo m : messages) {
				logMessage(m);
			}
		}
	}

	private void logMessage(MessageInfo m) {
		log("%s, %s, %s", m.localDate, m.uid, m.subject);
	}

	private void logItemIds(List<IItemId> messages) {
		if (isLogging()) {
			for (IItemId m : messages) {
				log("  %s", m.getUniqueId());
			}
		}
	}

	/**
	 * Formatting is skipped when there are no arguments, so plain labels such as "Created:" pass
	 * through unchanged.
	 */
	private void log(String format, Object... args) {
		if (isLogging()) {
			format = args.length == 0 ? format : String.format(format, args);
			Track.me("Ews", "%s, email = %s", format, accountEmail);
		}
	}

	/**
	 * Order matters: new items are stored before deletions and flag updates, and the watermark is
	 * saved last. If any step throws, the stored watermark stays at its earlier value, so the next
	 * sync starts again from there.
	 */
	private List<MessageInfo> processBatch(EventBatch batch, String watermark) throws Exception {
		List<MessageInfo> messages = storeMessages(toRefs(batch.created));

		deleteOnPhone(batch.deleted);
		toUids(getMessages(batch.modified));
		saveBlob(watermark);
		logBatch(batch, watermark);

		return messages;
	}

	/**
	 * Despite the name, writes only the read state of each modified item to the local store by
	 * uid, then records the flag change for tracking.
	 */
	protected void toUids(List<MessageRef> messages) {
		if (isNullOrEmptyList(messages)) {
			return;
		}

		List<MessageInfo> ms = newArrayList();
		for (MessageRef message : messages) {
			MessageInfo m = new MessageInfo();
			m.uid = message.uid;
			MessageFlags.readFlagSet(m, message.flags);
			ms.add(m);
		}

		synchronized (FolderCounter.lock) {
			messageStore.saveFlags(accountEmail, ms);
			TrackingOperations.onUpdateFlagsBySync(accountEmail, folderId, ms);
		}
	}

	private List<MessageRef> toRefs(List<IItemId> uids) {
		List<MessageRef> messages = newArrayList();
		for (IItemId uid : uids) {
			messages.add(toItemRef(uid));
		}
		return messages;
	}

	private MessageRef toItemRef(IItemId uid) {
		MessageRef uid2 = new MessageRef();
		uid2.uid = uid.getUniqueId();
		return uid2;
	}

	private List<IItemId> toItemIds(List<MessageRef> uids) throws Exception {
		List<IItemId> uids2 = newArrayList();
		for (MessageRef uid : uids) {
			uids2.add(toItemId(uid));
		}
		return uids2;
	}

	private IItemId toItemId(MessageRef uid) throws Exception {
		return getFactory().new_ItemId(uid.uid);
	}

	/**
	 * Binds only the read-flag properties, enough for toMessageRef to set SEEN; items the server
	 * returns no item for are skipped.
	 */
	private List<MessageRef> getMessages(List<IItemId> messages) throws Exception, ServiceLocalException {
		if (messages.size() == 0) {
			return Collections.emptyList();
		}

		IServiceResponseCollection<IGetItemResponse> response = bindItems(messages, EwsPropertySets.isReadFlagProperties);
		return toMessageRefsFromResponses(response);
	}

	private List<MessageRef> toMessageRefsFromResponses(IServiceResponseCollection<IGetItemResponse> response) throws ServiceLocalException {
		List<MessageRef> messages = newArrayList();
		for (IGetItemResponse r : response) {
			IItem item = r.getItem();
			if (item == null) {
				continue;
			}
			messages.add(toMessageRef(item));
		}
		return messages;
	}

	/**
	 * SEEN is added only for email messages that are read; other item types always get empty
	 * flags.
	 */
	private MessageRef toMessageRef(IItem item) throws ServiceLocalException {
		MessageRef message = new MessageRef();
		message.uid = getMessageId(item);
		if (item instanceof IEmailMessage) {
			if (((IEmailMessage) item).getIsRead()) {
				message.flags.add(Flags.Flag.SEEN);
			}
		}
		return message;
	}

	private IServiceResponseCollection<IGetItemResponse> bindItems(List<IItemId> messages, IPropertySet propertySet)
			throws Exception {
		return service.bindToItems(messages, propertySet);
	}

	private <T> List<T> toList(T... values) {
		return AppHelper.newArrayList(values);
	}

	/**
	 * A changed watermark means events were consumed, so the folder is marked changed; no
	 * subscription (ignorable error) means no change.
	 */
	private void checkWatermark(IPullSubscription subscription, String watermark) {
		if (subscription == null) {
			return;
		}

		if (!StringUtils.equals(watermark, subscription.getWaterMark())) {
			markSynced();
		}
	}

	/**
	 * Keeps calling getEvents while the server says more are available, and processes each batch
	 * with the watermark current after that call. Clear notifications go out per non-empty batch,
	 * but only one new-mail notification is shown at the end, for the first visible message of the
	 * earliest batch that had one.
	 */
	private void pollEvents(IPullSubscription subscription) throws Exception {
		MessageInfo firstMessage = null;
		List<MessageInfo> messages;
		do {
			IGetEventsResults events = subscription.getEvents();
			EventBatch batch = groupEvents(events);
			messages = processBatch(batch, subscription.getWaterMark());

			MessageInfo message = findFirst(messages);
			if (firstMessage == null) {
				firstMessage = message;
			}

			if (isNotEmptyList(messages)) {
				NewMailNotifier2.getInstance().sendClearNotifications(accountEmail, folderId, messages);
			}
		} while (subscription.isMoreEventsAvailable());

		if (firstMessage != null) {
			notifyNewMail(firstMessage);
		}
	}

	/**
	 * A move appears as a deletion when this folder is the old parent, using the old item id, and
	 * as a creation when it is the new parent. A move within this same folder matches the first
	 * test and counts as a deletion. A move involving neither folder throws.
	 */
	private EventBatch groupEvents(IGetEventsResults events) {
		EventBatch batch = new EventBatch();
		for (IItemEvent e : events.getItemEvents()) {
			EventType t = e.getEventType();
			IItemId id = e.getItemId();
			if (t == EventType.Copied) {
				batch.copied.add(id);
			} else if (t == EventType.Created) {
				batch.created.add(id);
			} else if (t == EventType.Deleted) {
				batch.deleted.add(id);
			} else if (t == EventType.Modified) {
				batch.modified.add(id);
			} else if (t == EventType.Moved) {
				if (isOldParentFolder(e)) {
					batch.deleted.add(e.getOldItemId());
				} else if (isMovedToFolder(e)) {
					batch.created.add(e.getItemId());
				} else {
					throw new RuntimeException("Unexpected");
				}
			} else if (t == EventType.NewMail) {
				batch.newMail.add(id);
			}
		}
		return batch;
	}

	private boolean isOldParentFolder(IItemEvent e) {
		return sameFolder(folder, e.getOldParentFolderId());
	}

	private boolean isMovedToFolder(IItemEvent e) {
		return sameFolder(folder, e.getParentFolderId());
	}

	/**
	 * Two null ids count as the same folder; otherwise ids are compared by unique id string.
	 */
	private boolean sameFolder(IFolderId folderId1, IFolderId folderId2) {
		if (folderId1 == null && folderId2 == null) {
			return true;
		}
		if (folderId1 == null || folderId2 == null) {
			return false;
		}
		return folderId1.getUniqueId().equals(folderId2.getUniqueId());
	}

	/**
	 * Runs for a fresh subscription: loads up to 20 items created before the current time
	 * converted to UTC, then stores the new watermark so the next sync resumes from events.
	 */
	private void initSubscription(IPullSubscription subscription) throws Exception {
		Date now = DateUtils.now();
		Date now2 = EwsDates.toUtcTime(now);
		fetchBefore(now2, 20);
		saveBlob(subscription.getWaterMark());
	}

	/**
	 * Skipped unless the account prefers to delete locally what was removed on the server. Thread
	 * rows are read before deleteLocal runs so they can still be passed to tracking afterward.
	 */
	private void deleteOnPhone(List<IItemId> deleted) {
		if (isNullOrEmptyList(deleted)) {
			return;
		}

		AccountPreferences p = AccountPreferences.load(accountEmail);
		if (!p.deleteOnPhoneWhenRemovedOnServer) {
			return;
		}

		synchronized (FolderCounter.lock) {
			List<MessageRef> messages = toRefs(deleted);
			List<String> uids = mapToList(messages, Extractors.itemName);
			List<MessageRow2> toDelete = messageStore.readThreadsByReplUid(uids);
			TrackingOperations.trackSyncMessages(toDelete);
			deleteLocal(messages);
			TrackingOperations.onDeleteBySync(accountEmail, folderId, toDelete);
		}
	}

	private String getWatermark() {
		return blobStore.getWatermark(accountEmail, folderId);
	}

	private void saveBlob(String blob) {
		log("saveBlob, %s", blob);
		blobStore.setWatermark(accountEmail, folderId, blob);
	}

	/**
	 * With no last sync date, the newest minCount items are stored. Otherwise it first stores
	 * items created in a short window starting at the last sync date, then fills the rest from
	 * older items. Example: minCount 25 and 5 new messages stored leaves 20 to fetch from before
	 * that date.
	 */
	public void fetchMissing(int minCount) throws Exception {
		Date lastMessageDate = messageStore3.getLastSyncDate(accountEmail, folderId);
		// fetching latest
		if (lastMessageDate == null) {
			MessageRef[] messages = fetchLatest(minCount);
			storeMessages(AppHelper.asList(messages));
			return;
		}

		Date lastSyncDate = EwsDates.toUtcTime(lastMessageDate);

		// Starting at the last sync date (inclusive) picks up items sharing that timestamp;
		// loadMessages drops those already stored, so only new ones count toward minCount.
		List<MessageRef> messages = findItems(100, createdBetween(lastSyncDate, DateUtils.certainSecondsLater(lastSyncDate, 1)));
		List<MessageInfo> messages2 = storeMessages(messages);

		int countToFetch = minCount - messages2.size();
		if (countToFetch > 0) {
			fetchBefore(lastSyncDate, countToFetch);
		}
	}

	/**
	 * No search filter: takes the first minCount items of the folder in the view's default order.
	 */
	private MessageRef[] fetchLatest(int minCount) throws Exception {
		IItemView iItemView = getFactory().new_ItemView(minCount, 0, OffsetBasePoint.Beginning);
		iItemView.setPropertySet(EwsPropertySets.isReadProperties);

		return CollectionUtils.toTypedArray(MessageRef.class, toMessageRefs(service.findItems2(folder, iItemView)));
	}

	private void fetchBefore(Date value, int minCount) throws Exception {
		storeMessages(findItems(minCount, createdBefore(value)));
	}

	/**
	 * Reads at most maxItems results from offset 0, with the read-flag properties that
	 * toMessageRef needs.
	 */
	private List<MessageRef> findItems(int maxItems, ISearchFilter searchFilter) throws Exception {
		IItemView iItemView = getFactory().new_ItemView(maxItems, 0, OffsetBasePoint.Beginning);
		iItemView.setPropertySet(EwsPropertySets.isReadProperties);
		IFindItemsResults<IItem> iFindItemsResults = service.findItems2(folder, searchFilter, iItemView);
		return toMessageRefs(iFindItemsResults);
	}

	private List<MessageRef> toMessageRefs(IFindItemsResults<IItem> items) throws ServiceLocalException {
		List<MessageRef> messages = newArrayList();
		for (IItem m : Ews.iterate(items)) {
			messages.add(toMessageRef(m));
		}
		return messages;
	}

	private ISearchFilter createdBefore(Date value) {
		return getFactory().new_SearchFilter_IsLessThan(IItemSchema.DateTimeCreated, value);
	}

	/**
	 * Both bounds are combined with And: creation time at or after begin and strictly before end.
	 */
	private ISearchFilter createdBetween(Date begin, Date end) {
		IRelationalFilter createdBefore = getFactory().new_SearchFilter_IsLessThan(IItemSchema.DateTimeCreated, end);
		IRelationalFilter createdAfter = getFactory().new_SearchFilter_IsGreaterThanOrEqualTo(IItemSchema.DateTimeCreated,
				begin);
		return getFactory().new_SearchFilter_SearchFilterCollection(LogicalOperator.And, createdBefore, createdAfter);
	}

	/**
	 * Binds full default properties, skipping responses without an item and uids already stored
	 * for this folder, so repeated events or overlapping searches do not duplicate messages.
	 */
	private List<MessageInfo> loadMessages(List<MessageRef> messages) throws Exception {
		if (messages.size() == 0) {
			return newArrayList();
		}

		List<IItemId> uids2 = toItemIds(messages);
		IServiceResponseCollection<IGetItemResponse> response;
		response = bindItems(uids2, EwsPropertySets.defaultProperties);

		List<MessageInfo> X = newArrayList();
		for (IGetItemResponse r : response) {
			IItem item = r.getItem();
			if (item == null) {
				continue;
			}

			String uid = getMessageId(item);
			if (messageStore.hasRawUid(accountEmail, folderName, uid)) {
				continue;
			}

			MessageInfo m = MessageInfo.fromItem(item);
			X.add(m);
		}
		return X;
	}

	private String getMessageId(IItem item) throws ServiceLocalException {
		return item.getId().getUniqueId();
	}

	private void notifyNewMail(MessageInfo m) throws MessagingException {
		String sender = MessageFields.getSender(m);
		String subject = MessageFields.getSubject(m);
		NewMailNotifier.showNotification(accountEmail, folderId, folderKey, null, 0, sender, subject);
	}

	/**
	 * Returns the first message whose item class is not hidden, or null when the list is empty or
	 * every item is hidden, which suppresses the new-mail notification.
	 */
	private MessageInfo findFirst(List<MessageInfo> messages) {
		for (MessageInfo m : messages) {
			if (!ItemClassFilters.isHiddenItemClass(m.itemClass)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Fetches full items, threads each one, saves them with spam updates and logs them. Under
	 * FolderCounter.lock the folder is shown and the additions are tracked only when something new
	 * was saved. The returned list holds only the newly stored messages, which drive
	 * notifications.
	 */
	private List<MessageInfo> storeMessages(List<MessageRef> messages) throws Exception {
		if (messages.size() == 0) {
			return Collections.emptyList();
		}

		List<MessageInfo> messages2 = loadMessages(messages);
		for (MessageInfo m : messages2) {
			ThreadingHelper.threadMessage(accountEmail, m);
		}

		saveMessages(messages2);
		logMessages(messages2);
		synchronized (FolderCounter.lock) {
			if (isNotEmptyList(messages2)) {
				messageStore.showMessage(accountEmail, folderId);
				TrackingOperations.onAddBySync(accountEmail, folderId, messages2);
			}
		}

		return messages2;
	}

	private void saveMessages(List<MessageInfo> sourceMessages) {
		messageStore3.updateSpamAndSave(accountEmail, folderId, sourceMessages);
	}

	private IFactory getFactory() {
		return EwsPlugin.factory();
	}
}
