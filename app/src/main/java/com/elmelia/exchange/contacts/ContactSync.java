/*
 * Keeps the contact cache in step with a mailbox's Contacts folder through paged folder syncs.
 * sync first runs an incremental sync from the saved sync state, which applies creates, updates
 * and deletes to the cache. If the server rejects that state as invalid, it falls back to a full
 * sync that pages through ids only, matches them against the cache and binds the new or changed
 * items. Both paths share syncPages, which hands each page to a handler. Both save the sync state
 * they reached even when a page fails, unless the failure is TooManyContactsException.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ews.EwsPlugin;
import com.elmelia.Mapper;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.sync.KeyFunc;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageMatcher;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.ChangeType;
import microsoft.exchange.webservices.data.IChangeCollection;
import microsoft.exchange.webservices.data.IContact;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemChange;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IMailbox;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IServiceResponseCollection;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.SyncFolderItemsScope;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class ContactSync {
	/**
	 * One page can hold more items than MAX_CONTACTS, so a single page alone can push the cache
	 * over the limit.
	 */
	private static final int PAGE_SIZE = 512;
	/**
	 * Only applyChanges checks this limit. For example, 480 cached entries plus 30 new ones from
	 * one page gives 510 > 500, which clears the cache.
	 */
	private static final int MAX_CONTACTS = 500;
	/**
	 * Built once at class load through the EWS factory; both the incremental pages and the
	 * full-sync binds use it.
	 */
	private static final IPropertySet contactProperties = getFactory()
			.new_PropertySet(BasePropertySet.FirstClassProperties);
	/**
	 * Builds an entry that carries only uniqueId and changeKey, used for removals by id and for
	 * full-sync matching.
	 */
	private static final Mapper<IItemId, ContactEntry> idConverter = new Mapper<IItemId, ContactEntry>() {
		@Override
		public ContactEntry get(IItemId id) {
			ContactEntry contact = new ContactEntry();
			contact.uniqueId = id.getUniqueId();
			contact.changeKey = id.getChangeKey();
			return contact;
		}
	};
	/**
	 * Looked up from the service locator when the instance is created.
	 */
	private ContactCache cache = ServiceLocator.getService(ContactCache.class);
	/**
	 * Ids reported by the server across all pages of the current full resync.
	 */
	private Set<String> fullSyncServerIds = new HashSet<String>();

	/**
	 * Per-page callback that lets syncPages serve both the incremental sync and the full sync.
	 */
	private static interface ChangeHandler {
		void handle(IChangeCollection<IItemChange> changes) throws Exception;
	}

	/**
	 * Carries the last sync state reached and, if paging stopped early, the error that stopped it.
	 */
	private static class SyncResult {
		public String syncState;
		public Exception error;

		public SyncResult(String syncState) {
			this.syncState = syncState;
		}

		public SyncResult(String syncState, Exception error) {
			this.syncState = syncState;
			this.error = error;
		}
	}

	/**
	 * Starts from the given state and moves to each page's state after that page is handled. A
	 * failure on page three therefore returns the state reached after page two.
	 * TooManyContactsException is rethrown; any other exception, including one from the handler,
	 * becomes SyncResult.error.
	 */
	private SyncResult syncPages(IExchangeService service, String syncState,
			String address, IPropertySet props, ChangeHandler handler)
			throws Exception {
		try {
			IMailbox mailbox = getFactory().new_Mailbox(address);
			IFolderId contacts = getFactory().new_FolderId(
					WellKnownFolderName.Contacts, mailbox);
			SyncFolderItemsScope scope = SyncFolderItemsScope.NormalItems;

			IChangeCollection<IItemChange> changes;
			do {
				changes = service.syncFolderItems(contacts, props, null,
						PAGE_SIZE, scope, syncState);

				handler.handle(changes);
				// The state advances only after the handler succeeds, so the saved state never
				// moves past a page that was not applied.
				syncState = changes.getSyncState();
			} while (changes.getMoreChangesAvailable());
		} catch (TooManyContactsException e) {
			// re-throw
			throw e;
		} catch (Exception e) {
			return new SyncResult(syncState, e);
		}

		return new SyncResult(syncState);
	}

	/**
	 * Built from uniqueId alone; the change key is not passed to the server.
	 */
	private IItemId toItemId(ContactEntry contact) throws Exception {
		return getFactory().new_ItemId(contact.uniqueId);
	}

	/**
	 * A change without an item id raises an unchecked error, which syncPages turns into a failed
	 * result.
	 */
	private IItemId getChangedItemId(IItemChange change)
			throws ServiceLocalException {
		IItemId itemId = change.getItemId();

		// Verify that the item id was returned.
		if (itemId == null)
			throw new RuntimeException();

		return itemId;
	}

	// Incremental sync: applies the changes to the cache.
	private void applyChanges(IExchangeService service,
			IChangeCollection<IItemChange> changes)
			throws ServiceLocalException, Exception {
		List<IItem> availableItems = CommonHelpers.newArrayList();
		List<IItemId> deletedItems = CommonHelpers.newArrayList();

		// Collects the ids to remove and the items to add for the whole page before the cache is
		// touched.
		for (IItemChange change : changes) {
			ChangeType changeType = change.getChangeType();
			if (changeType == ChangeType.Create) {
				availableItems.add(getChangedItem(change));
			} else if (changeType == ChangeType.Update) {
				// The old entry is removed first; it is added back only if it still has an email address.
				deletedItems.add(getChangedItemId(change));
				availableItems.add(getChangedItem(change));
			} else if (changeType == ChangeType.ReadFlagChange) {
				// A read-flag change re-adds the full item, and addOrUpdateContacts replaces the
				// cached entry that has the same id.
				availableItems.add(getChangedItem(change));
			} else if (changeType == ChangeType.Delete) {
				deletedItems.add(getChangedItemId(change));
			} else {
				// Any other change type aborts the page, and syncPages reports it as the sync
				// error.
				throw new RuntimeException("Unexpected " + changeType);
			}
		}

		// Synchronize change
		if (deletedItems.size() != 0)
			cache.removeContacts(fromItemIds(deletedItems));

		// toContacts drops items that are not contacts and entries without an email address, so
		// fewer entries can be added than the page holds.
		if (availableItems.size() != 0)
			cache.addOrUpdateContacts(toContacts(availableItems));

		// The limit is checked after the page is applied. Going over it drops every cached
		// contact and the saved sync state.
		if (cache.getContactCount() > MAX_CONTACTS) {
			// A null state makes the next incremental sync start from the beginning. Because
			// syncPages rethrows this exception, syncIncremental never saves a newer state over
			// the null.
			cache.clearContacts();
			setSyncState(null);
			throw new TooManyContactsException();
		}
	}

	private String getSyncState() {
		return cache.getSyncState();
	}

	private IItem getChangedItem(IItemChange change) {
		IItem item = change.getItem();

		// Verify that the item was returned.
		if (item == null)
			throw new RuntimeException();

		return item;
	}

	// Full sync: matches server item ids against the cache and fetches new or changed items.
	private void fetchChangedItems(IExchangeService service,
			IChangeCollection<IItemChange> changes)
			throws ServiceLocalException, Exception {

		// The cache's list is the left side of the match and this page's server ids are the right
		// side. Each id is also recorded in fullSyncServerIds so that later pages know it exists.
		List<ContactEntry> newItems = getCachedContacts();
		List<ContactEntry> serverItems = CommonHelpers.newArrayList();
		for (IItemChange change : changes) {
			serverItems.add(toContact(getChangedItemId(change)));
			fullSyncServerIds.add(serverItems.get(serverItems.size() - 1).uniqueId);
		}

		KeyFunc<ContactEntry> keyFunc = new KeyFunc<ContactEntry>() {
			@Override
			public String keyOf(ContactEntry item) {
				return item.uniqueId;
			}
		};

		MatchResult<ContactEntry, ContactEntry> result;

		try {
			// Matched by uniqueId; any failure in the matcher is wrapped as an unchecked error.
			result = MessageMatcher.match(newItems, serverItems, keyFunc);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Entries that appear only on the server, and entries whose keys are in differingKeys, are
		// taken from the right side, so the id-only server entries are what gets bound.
		List<ContactEntry> newItemsForServer = CommonHelpers.newArrayList();
		newItemsForServer.addAll(result.rightOnly);
		for (String key : result.differingKeys)
			newItemsForServer.add(result.rightMap.get(key));

		// Synchronize change
		if (!changes.getMoreChangesAvailable()) {
			// Removal waits for the last page and skips any id seen on any page of this run, so a
			// contact reported on an earlier page is not dropped for being absent from this one.
			List<ContactEntry> removed = CommonHelpers.newArrayList();
			for (ContactEntry contact : result.leftOnly)
				if (!fullSyncServerIds.contains(contact.uniqueId))
					removed.add(contact);
			if (removed.size() != 0)
				cache.removeContacts(removed);
		}

		if (newItemsForServer.size() != 0) {
			// Binds all new or changed ids in a single request, using first-class properties.
			IServiceResponseCollection<IGetItemResponse> responses = service
					.bindToItems(toItemIds(newItemsForServer), contactProperties);

			List<IItem> items = CommonHelpers.newArrayList();
			for (IGetItemResponse response : responses) {
				IItem item = response.getItem();

				// Add each successfully retrieved item to the list.
				if (item != null)
					items.add(item);
			}

			// Fetched items still pass the contact and email filters in toContacts before they are
			// cached.
			if (items.size() != 0)
				cache.addOrUpdateContacts(toContacts(items));
		}
	}

	private List<IItemId> toItemIds(List<ContactEntry> items) throws Exception {
		List<IItemId> result = CommonHelpers.newArrayList();
		for (ContactEntry contact : items)
			result.add(toItemId(contact));

		return result;
	}

	private static IFactory getFactory() {
		return EwsPlugin.factory();
	}

	public ContactEntry toContact(IItemId id) {
		return idConverter.get(id);
	}

	public List<ContactEntry> getCachedContacts() {
		return cache.getContacts();
	}

	/**
	 * Keeps only IContact items whose mapped entry has at least one email address, in input order.
	 */
	public List<ContactEntry> toContacts(List<IItem> availableItems)
			throws ServiceLocalException {

		List<ContactEntry> result = CommonHelpers.newArrayList();
		for (IItem item : availableItems) {
			// only contacts
			if (!(item instanceof IContact))
				continue;

			ContactEntry contact = ExchangeHelper.toContactRecord(item);
			if (!contact.hasEmailAddress())
				continue;

			result.add(contact);
		}
		return result;
	}

	public void setSyncState(String syncState) {
		cache.setSyncState(syncState);
	}

	/**
	 * Falls back to a full sync only on ErrorInvalidSyncStateData from the server; every other
	 * exception propagates, including TooManyContactsException.
	 */
	public void sync(final IExchangeService service, String address)
			throws Exception {
		try {
			syncIncremental(service, address);
			return;
		} catch (Exception e) {
			if (!(e instanceof IServiceResponseException))
				throw e;

			IServiceResponseException error = (IServiceResponseException) e;
			if (error.getErrorCode() != ServiceError.ErrorInvalidSyncStateData)
				throw e;
		}

		syncFromScratch(service, address);
	}

	/**
	 * Turns ids into bare entries for removeContacts, which matches on uniqueId only.
	 */
	public List<ContactEntry> fromItemIds(List<IItemId> deletedItems)
			throws ServiceLocalException {
		return CommonHelpers.mapToList((Collection<IItemId>) deletedItems, idConverter);
	}

	/**
	 * The reached state is saved before a stored error is rethrown, so progress from pages that
	 * were already applied is kept.
	 */
	public void syncIncremental(final IExchangeService service, String address)
			throws Exception {
		String syncState = getSyncState();
		IPropertySet props = contactProperties;
		SyncResult result = syncPages(service, syncState, address, props,
				new ChangeHandler() {
					@Override
					public void handle(IChangeCollection<IItemChange> changes)
							throws Exception {
						applyChanges(service, changes);
					}
				});

		setSyncState(result.syncState);
		if (result.error != null)
			throw result.error;
	}

	public void syncFromScratch(final IExchangeService service, String address)
			throws Exception {
		// A null state asks the server for the whole folder. Ids from a previous run are cleared
		// so that removal on the last page only considers this run.
		String syncState = null;
		fullSyncServerIds.clear();
		// Pages carry ids only; full items are bound later, and only for new or changed ids.
		IPropertySet props = getFactory().new_PropertySet(BasePropertySet.IdOnly);
		SyncResult result = syncPages(service, syncState, address, props,
				new ChangeHandler() {
					@Override
					public void handle(IChangeCollection<IItemChange> changes)
							throws Exception {
						fetchChangedItems(service, changes);
					}
				});

		setSyncState(result.syncState);
		if (result.error != null)
			throw result.error;
	}
}
