/*
 * Keeps the shared contact cache in step with the mailbox's Contacts folder through
 * syncFolderItems. sync first pulls changes with first-class properties, starting from the cached
 * sync state, and applies each page straight to the cache. If the server rejects that state as
 * invalid, it restarts with no state, fetching ids only, diffing each page against the cache and
 * binding new or changed items. fetchChanges drives the paging for both paths, and seenIds carries
 * ids across the pages of one id-only run. When the cache grows past MAX_CONTACTS it is cleared,
 * the state is reset and the sync aborts.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converter;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.sync.Differ;
import com.elmelia.sync.GenericDiff;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.ChangeCollection;
import microsoft.exchange.webservices.data.ChangeType;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.GetItemResponse;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemChange;
import microsoft.exchange.webservices.data.ItemId;
import microsoft.exchange.webservices.data.Mailbox;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.ServiceResponseCollection;
import microsoft.exchange.webservices.data.ServiceResponseException;
import microsoft.exchange.webservices.data.contacts.Contact;
import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.SyncFolderItemsScope;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class ContactSync {
	/**
	 * Maximum number of changes asked for in each syncFolderItems call.
	 */
	private static final int PAGE_SIZE = 512;
	/**
	 * If the cache holds more entries than this after a page is applied, it is cleared and
	 * TooManyContactsException is thrown.
	 */
	private static final int MAX_CONTACTS = 500;
	/**
	 * First-class properties, used both for incremental sync and for binding items found by the
	 * id-only diff.
	 */
	private static final PropertySet SYNC_PROPERTIES = new PropertySet(BasePropertySet.FirstClassProperties);
	private static final Converter<ItemId, ContactEntry> ID_TO_CONTACT = new ItemIdToContact();
	
	/**
	 * Shared cache that holds both the contacts and the sync state.
	 */
	private ContactCache log = ServiceLocator.get(ContactCache.class);
	/**
	 * Ids reported by the server across all pages of the current id-only resync.
	 */
	private Set<String> seenIds = new HashSet<String>();
	
	/**
	 * Only ErrorInvalidSyncStateData leads to the id-only resync; any other service error and
	 * every other exception propagate.
	 */
	public void sync(ExchangeService ews, String accountId) throws Exception {
		try {
			syncChanges(ews, accountId);
		} catch (ServiceResponseException e) {
			if (e.getErrorCode() == ServiceError.ErrorInvalidSyncStateData) {
				syncIdsOnly(ews, accountId);
			} else {
				throw e;
			}
		}
	}
	
	public void syncChanges(ExchangeService ews, String accountId) throws Exception {
		PropertySet properties = SYNC_PROPERTIES;
		// A null cached state makes the server report the folder from the beginning.
		SyncResult syncResult = fetchChanges(ews, getCachedSyncState(), accountId, properties, new FullSyncListener(this, ews));
		// The state is saved before any error is rethrown, so pages already applied are not
		// fetched again; after TooManyContactsException this line is never reached.
		setCachedSyncState(syncResult.syncState);
		if (syncResult.error != null) {
			throw syncResult.error;
		}
	}

	private String getCachedSyncState() {
		return log.getSyncState();
	}

	/**
	 * Clears the ids gathered by any earlier run and passes a null state, so the server reports
	 * every item id again.
	 */
	public void syncIdsOnly(ExchangeService ews, String accountId) throws Exception {
		PropertySet properties = new PropertySet(BasePropertySet.IdOnly);
		seenIds.clear();
		SyncResult syncResult = fetchChanges(ews, null, accountId, properties, new IdSyncListener(this, ews));
		setCachedSyncState(syncResult.syncState);
		if (syncResult.error != null) {
			throw syncResult.error;
		}
	}
	
	public void setCachedSyncState(String syncState) {
		log.setSyncState(syncState);
	}
	
	/**
	 * Sorts one page into deletions and upserts. Updates are queued for both, and deletions run
	 * first, so an updated contact that lost its addresses is dropped by toContacts and leaves the
	 * cache. Example: Create A, Update B (now without addresses) and Delete C remove B and C, and
	 * then add only A. Any other change type throws, and fetchChanges returns that exception as
	 * the error.
	 */
	void applyChanges(ExchangeService ews, ChangeCollection<ItemChange> changes) throws ServiceLocalException, Exception {
		List<Item> changed = CollectionUtils.newList();
		List<ItemId> deleted = CollectionUtils.newList();

		for (ItemChange c : changes) {
			ChangeType changeType = c.getChangeType();
			if (changeType == ChangeType.Create) {
				changed.add(changeToItem(c));
			} else if (changeType == ChangeType.Update) {
				deleted.add(changeToItemId(c));
				changed.add(changeToItem(c));
			} else if (changeType == ChangeType.ReadFlagChange) {
				changed.add(changeToItem(c));
			} else if (changeType == ChangeType.Delete) {
				deleted.add(changeToItemId(c));
			} else {
				throw new RuntimeException("Unexpected " + changeType);
			}
		}
		
		if (deleted.size() != 0) {
			log.removeContacts(idsToContacts(deleted));
		}
		
		if (changed.size() != 0) {
			log.upsertContacts(toContacts(changed));
		}
		
		// Above 500 contacts the cache is emptied and the sync aborts. fetchChanges rethrows this
		// instead of returning it, and the saved sync state is reset so the next run starts over.
		if (log.count() > MAX_CONTACTS) {
			log.clear();
			setCachedSyncState(null);
			throw new TooManyContactsException();
		}
	}

	/**
	 * A missing id throws an unchecked exception with no message, which fetchChanges turns into
	 * the returned error.
	 */
	private ItemId changeToItemId(ItemChange c) throws ServiceLocalException {
		ItemId id = c.getItemId();
		if (id == null) {
			throw new RuntimeException();
		}
		return id;
	}

	/**
	 * A missing item fails the same way as a missing id.
	 */
	private Item changeToItem(ItemChange c) {
		Item item = c.getItem();
		if (item == null) {
			throw new RuntimeException();
		}
		return item;
	}

	/**
	 * Reconciles one id-only page: after the last page, cached entries whose id no page reported
	 * are removed; entries the diff reports as new or changed are bound with full properties.
	 */
	void applyChangesWithBinding(ExchangeService ews, ChangeCollection<ItemChange> changes) throws ServiceLocalException, Exception {
		// Live cache list; the removals and upserts below change it after the diff has read it.
		List<ContactEntry> cached = getCachedContacts();

		// Translate ItemChanges to contact entries keyed by item id
		List<ContactEntry> newKeys = CollectionUtils.newList();
		// Each id becomes a bare entry holding the id and change key; seenIds keeps growing across
		// the pages of the run.
		for (ItemChange change : changes) {
			newKeys.add(toContact(changeToItemId(change)));
			seenIds.add(newKeys.get(newKeys.size() - 1).id);
		}

		GenericDiff<ContactEntry> diff; 
		ContactKeyGetter keyGetter = new ContactKeyGetter(this);
		try {
			// The diff is keyed by id: onlyRight holds ids new on this page, changedKeys the keys
			// the diff reports as changed, and onlyLeft cached entries this page did not report.
			diff = Differ.diff(cached, newKeys, keyGetter);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		List<ContactEntry> changeList = CollectionUtils.newList();
		changeList.addAll(diff.onlyRight);
		for (String key : diff.changedKeys) {
			changeList.add(diff.rightMap.get(key));
		}

		// Removal waits for the last page because onlyLeft on earlier pages holds items that later
		// pages still report. Example: with A, B and C cached, page one reporting A and the last
		// page reporting B, onlyLeft is A and C, and A is in seenIds, so only C is removed.
		if (!changes.getMoreChangesAvailable()) {
			List<ContactEntry> removed = CollectionUtils.newList();
			for (ContactEntry entry : diff.onlyLeft) {
				if (!seenIds.contains(entry.id)) {
					removed.add(entry);
				}
			}
			if (removed.size() != 0) {
				log.removeContacts(removed);
			}
		}

		if (changeList.size() != 0) {
			// All new or changed ids are bound in one call with full properties; responses without
			// an item are skipped, and toContacts drops non-contacts and entries with no address.
			ServiceResponseCollection<GetItemResponse> items = ews.bindToItems(toItemIds(changeList), SYNC_PROPERTIES);
			List<Item> changed = CollectionUtils.newList();
			for (GetItemResponse response : items) {
				Item item = response.getItem();
				if (item != null) {
					changed.add(item);
				}
			}
			if (changed.size() != 0) {
				log.upsertContacts(toContacts(changed));
			}
		}
	}

	public List<ContactEntry> getCachedContacts() {
		return log.getContacts();
	}

	/**
	 * Only Contact items with at least one address are kept, so the cache never holds entries
	 * without an address.
	 */
	public List<ContactEntry> toContacts(List<Item> src) throws ServiceLocalException {
		List<ContactEntry> dst = CollectionUtils.newList();
		for (Item item : src) {
			if (item instanceof Contact) {
				ContactEntry entry = ExchangeHelper.toContactData(item);
				if (entry.hasEmailAddress()) {
					dst.add(entry);
				}
			}
		}
		return dst;
	}

	/**
	 * The resulting entries carry only an id and change key, which is enough for removal by id.
	 */
	public List<ContactEntry> idsToContacts(List<ItemId> src) throws ServiceLocalException {
		return CollectionUtils.map(src, ID_TO_CONTACT);
	}
	
	public ContactEntry toContact(ItemId id) {
		return ID_TO_CONTACT.convert(id);
	}

	private List<ItemId> toItemIds(List<ContactEntry> entries) throws Exception {
		List<ItemId> v = CollectionUtils.newList();
		for (ContactEntry entry : entries) {
			v.add(toItemId(entry));
		}
		return v;
	}

	/**
	 * The ItemId is built from the unique id alone; the change key is not passed.
	 */
	private ItemId toItemId(ContactEntry e) throws Exception {
		return new ItemId(e.id);
	}

	/**
	 * Pages through the folder from state p and hands each page to the listener, then moves to
	 * that page's state. If the listener or the call throws, the state from before that page comes
	 * back with the error, so the page is fetched again next time. TooManyContactsException is
	 * caught before the general clause and rethrown, so callers skip saving state.
	 */
	private SyncResult fetchChanges(ExchangeService ews, String p, String accountId, PropertySet sp, ChangeListener changeListener) throws Exception {
		String syncState = p;
		while (true) {
			try {
				Mailbox m = new Mailbox(accountId);
				FolderId folderIdForContacts = new FolderId(WellKnownFolderName.Contacts, m);
				ChangeCollection<ItemChange> changes = ews.syncFolderItems(folderIdForContacts, sp, null, PAGE_SIZE, SyncFolderItemsScope.NormalItems, syncState);
				changeListener.onChanges(changes);
				syncState = changes.getSyncState();
				if (!changes.getMoreChangesAvailable()) {
					break;
				}
			} catch(TooManyContactsException e) {
				throw e;
			} catch(Exception e) {
				return new SyncResult(syncState, e);
			}
		}
		return new SyncResult(syncState);
	}
	
	
}
