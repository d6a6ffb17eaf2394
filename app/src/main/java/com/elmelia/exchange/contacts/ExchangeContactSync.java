/*
 * Keeps the ContactStore in step with one mailbox's Contacts folder through Exchange folder sync.
 * sync resumes from the stored state with full properties and applies each batch. If the server
 * rejects that state, sync restarts from scratch with ids only; mergeChanges then compares each
 * batch with the stored contacts, binds the ones to load, and after the last batch removes those
 * absent from every batch. syncFolder runs the batch loop, and the state it reached is saved even
 * when an error ends it.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.ews.EwsPlugin;
import com.elmelia.Converter;
import com.elmelia.exchange.ExchangeUtils;
import com.elmelia.merge.KeyProvider;
import com.elmelia.merge.ListMerger;
import com.elmelia.merge.MergeResult;

import java.util.List;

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

public class ExchangeContactSync {
	private static final int MAX_SYNC_BATCH = 512;
	/**
	 * Upper bound on stored contacts, checked after each applied batch: 500 contacts are kept,
	 * while 501 clears the store and resets the sync state.
	 */
	private static final int MAX_CONTACTS = 500;
	private ContactStore log = ServiceLocator.get(ContactStore.class);
	/**
	 * First-class properties, used for incremental syncs and for binding the items that an id-only
	 * resync needs to load.
	 */
	private static final IPropertySet FULL_PROPERTY_SET = factory().new_PropertySet(BasePropertySet.FirstClassProperties);

	private static final Converter<IItemId, Contact> idConverter = new ItemIdToContact();

	/**
	 * Id-only contacts seen in all batches of the current id-only resync.
	 */
	private final List<Contact> mergedContacts = CollectionUtils.newList();

	public void sync(IExchangeService service, String uniqueName) throws Exception {
		try {
			syncFullContacts(service, uniqueName);
		} catch (Exception ex) {
			// Any exception other than an invalid-sync-state service error propagates unchanged.
			if (!(ex instanceof IServiceResponseException)) {
				throw ex;
			}

			IServiceResponseException responseException = (IServiceResponseException) ex;

			if (responseException.getErrorCode() != ServiceError.ErrorInvalidSyncStateData) {
				throw ex;
			}

			// The stored sync state was rejected: sync from scratch by ids and merge with the stored contacts.
			syncIdsOnly(service, uniqueName);
		}
	}

	public void syncFullContacts(IExchangeService service, String uniqueName) throws Exception {
		IPropertySet propertyValues = FULL_PROPERTY_SET;

		String syncStateKey = getSyncStateKey();

		SyncResult result = syncFolder(service, syncStateKey, uniqueName, propertyValues, new ChangeApplier(this, service));
		// The state is saved before the error is rethrown, so the next run resumes after the last
		// batch whose callback completed.
		setSyncState(result.syncState);
		if (result.error != null) {
			throw result.error;
		}
	}

	private String getSyncStateKey() {
		String syncStateKey = log.getSyncState();
		return syncStateKey;
	}

	public void syncIdsOnly(IExchangeService service, String uniqueName) throws Exception {
		IPropertySet propertyValues = factory().new_PropertySet(BasePropertySet.IdOnly);
		// Cleared so that the end-of-run removal compares only ids seen in this run.
		mergedContacts.clear();

		SyncResult result = syncFolder(service, null, uniqueName, propertyValues, new ChangeMerger(this, service));
		setSyncState(result.syncState);
		if (result.error != null) {
			throw result.error;
		}
	}

	public void setSyncState(String syncState) {
		log.setSyncState(syncState);
	}

	/**
	 * Each change is sorted into items to store and ids to delete. Create and ReadFlagChange only
	 * store, Delete only deletes, and Update does both. Any other type throws, and syncFolder
	 * returns that as the sync error.
	 */
	void applyChanges(IExchangeService service, IChangeCollection<IItemChange> changes) throws ServiceLocalException, Exception {
		List<IItem> itemsToUpdate = CollectionUtils.newList();
		List<IItemId> idsToDelete = CollectionUtils.newList();

		for (IItemChange change : changes) {
			ChangeType changeType = change.getChangeType();
			if (changeType == ChangeType.Create) {
				itemsToUpdate.add(getItem(change));
			} else if (changeType == ChangeType.Update) {
				// The old entry is removed first; it is added back only if it still has an email address.
				idsToDelete.add(getItemId(change));
				itemsToUpdate.add(getItem(change));
			} else if (changeType == ChangeType.ReadFlagChange) {
				itemsToUpdate.add(getItem(change));
			} else if (changeType == ChangeType.Delete) {
				idsToDelete.add(getItemId(change));
			} else {
				throw new RuntimeException("Unexpected " + changeType);
			}
		}

		// Deletions run before additions; in the other order, an Update's fresh entry would be
		// removed again by its own id.
		if (idsToDelete.size() != 0) {
			List<Contact> removed = loadContacts(idsToDelete);
			log.removeContacts(removed);
		}

		if (itemsToUpdate.size() != 0) {
			List<Contact> contacts = toContacts(itemsToUpdate);
			log.addOrUpdateContacts(contacts);
		}

		// Example: a store of 490 plus a batch adding 15 gives 505, so the store is emptied, the
		// next sync starts with a null state, and syncFolder rethrows this exception as is.
		if (log.count() > MAX_CONTACTS) {
			log.clear();
			setSyncState(null);
			throw new TooManyContactsException();
		}
	}

	private IItemId getItemId(IItemChange change) throws ServiceLocalException {
		IItemId itemId = change.getItemId();
		if (itemId == null) {
			throw new RuntimeException();
		}
		return itemId;
	}

	private IItem getItem(IItemChange change) {
		IItem item = change.getItem();
		if (item == null) {
			throw new RuntimeException();
		}
		return item;
	}

	void mergeChanges(IExchangeService service, IChangeCollection<IItemChange> changes) throws ServiceLocalException, Exception {
		// This is the store's live list, so contacts stored by earlier batches of the same run
		// take part in later comparisons.
		List<Contact> existing = getContacts();
		List<Contact> changed = CollectionUtils.newList();

		for (IItemChange change : changes) {
			IItemId id = getItemId(change);
			Contact changedContact = getContact(id);
			changed.add(changedContact);
		}
		mergedContacts.addAll(changed);

		KeyProvider<Contact> idGetter = new ContactIdGetter(this);

		MergeResult result;
		try {
			result = ListMerger.merge(existing, changed, idGetter);
		} catch (Exception e) {
			// Merge failures are rethrown unchecked and end the sync with that error.
			throw new RuntimeException(e);
		}

		// Loads the contacts that ListMerger reports as added, plus those it names in keys, looked
		// up through byKey.
		List<Contact> contactsToLoad = CollectionUtils.newList();
		contactsToLoad.addAll(result.added);
		for (Object modifiedId : result.keys) {
			contactsToLoad.add((Contact) result.byKey.get((String) modifiedId));
		}

		// Removals are decided after the last batch, against the ids of every batch.
		if (!changes.getMoreChangesAvailable()) {
			MergeResult all = ListMerger.merge(existing, mergedContacts, idGetter);
			if (all.removed.size() != 0) {
				log.removeContacts(all.removed);
			}
		}

		if (contactsToLoad.size() != 0) {
			List<IItemId> ids = toItemIds(contactsToLoad);
			// One bind call fetches full properties for every id; responses with no item are
			// skipped.
			IServiceResponseCollection<IGetItemResponse> responses = service.bindToItems(ids, FULL_PROPERTY_SET);
			List<IItem> itemsToUpdate = CollectionUtils.newList();
			for (IGetItemResponse response : responses) {
				IItem item = response.getItem();
				if (item != null) {
					itemsToUpdate.add(item);
				}
			}

			if (itemsToUpdate.size() != 0) {
				// Bound items still pass the email filter, so a contact that lost all its
				// addresses is not added or updated here.
				List<Contact> contacts = toContacts(itemsToUpdate);
				log.addOrUpdateContacts(contacts);
			}
		}
	}

	public List<Contact> getContacts() {
		return log.getContacts();
	}

	/**
	 * Keeps only IContact items that have at least one email address; given three items where one
	 * is not a contact and one has no address, one contact is returned.
	 */
	public List<Contact> toContacts(List<IItem> itemsToSave) throws ServiceLocalException {
		List<Contact> contacts = CollectionUtils.newList();
		for (IItem item : itemsToSave) {
			if (item instanceof IContact) {
				Contact contact = ExchangeUtils.toContactInfo(item);
				if (contact.hasEmailAddress()) {
					contacts.add(contact);
				}
			}
		}

		return contacts;
	}

	public List<Contact> loadContacts(List<IItemId> ids) throws ServiceLocalException {
		return CollectionUtils.map(ids, idConverter);
	}

	public Contact getContact(IItemId id) {
		return idConverter.convert(id);
	}

	private List<IItemId> toItemIds(List<Contact> contactsToLoad) throws Exception {
		List<IItemId> ids = CollectionUtils.newList();

		for (Contact contact : contactsToLoad) {
			IItemId id = toItemId(contact);
			ids.add(id);
		}

		return ids;
	}

	private IItemId toItemId(Contact contact) throws Exception {
		// Only the unique id is carried into the item id; the change key is not.
		return factory().new_ItemId(contact.uniqueId);
	}

	// Returns the last sync state reached, together with the error that stopped the sync, if any.
	private SyncResult syncFolder(IExchangeService service, String syncState, String mailboxName, IPropertySet propertySet, ChangeCollectionCallback callback) throws Exception {
		try {

			IMailbox mailbox = factory().new_Mailbox(mailboxName);
			IFolderId folderId = factory().new_FolderId(WellKnownFolderName.Contacts, mailbox);

			SyncFolderItemsScope scope = SyncFolderItemsScope.NormalItems;

			String curSyncState = syncState;
			while (true) {
				IChangeCollection<IItemChange> res = service.syncFolderItems(folderId, propertySet, null, MAX_SYNC_BATCH, scope, curSyncState);
				callback.onChanges(res);
				// The state advances only after the callback returns, so if a batch fails, the
				// returned state is the one before it and a retry fetches that batch again.
				syncState = res.getSyncState();
				curSyncState = syncState;
				if (!res.getMoreChangesAvailable()) {
					return new SyncResult(syncState);
				}
			}
		} catch (TooManyContactsException ex) {
			// Rethrown rather than wrapped, so callers skip setSyncState and the null state set in
			// applyChanges stays.
			throw ex;
		} catch (Exception ex) {
			// Any other failure, including one from the callback, is returned with the last state
			// reached.
			return new SyncResult(syncState, ex);
		}
	}

	private static IFactory factory() {
		return EwsPlugin.factory();
	}
}
