/*
 * Deletes stored offline messages and their index entries by date, by folder, by UID or by ID. The
 * store and the index cleaner come from the service locator at construction. Each operation
 * resolves the message IDs first, because the cleaner works on IDs. The three UID-based deletes
 * then also pass every removed ID to ParsedUidsListener listeners; the date and ID-range deletes
 * do not.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.cleanup.IndexCleaner;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.offline.ParsedUidsListener;
import com.elmelia.parsing.MailUtils;

import java.util.Date;
import java.util.List;

public class MessageCacheUpdater {
	private IndexCleaner cleaner;
	private OfflineMessageStore store;
	
	public MessageCacheUpdater() {
		cleaner = ServiceLocator.get(IndexCleaner.class);
		store = ServiceLocator.get(OfflineMessageStore.class);
	}
	
	public void deleteOlderThan(Date date) {
		// The IDs are read once, before any removal, so the cleaner and the store act on the same
		// set.
		String[] ids = store.getIdsOlderThan(date);
		cleaner.deleteByEmails(ids);
		store.removeMessages(ids);		
	}
	
	/**
	 * Drops every stored message of one folder of the account, with its index entries.
	 */
	public void clearFolder(String email, String folderPath) {
		// The email is passed as the folder argument of deleteByUids, which hands it on to the
		// store's UID lookups.
		deleteByUids(email, store.getRawUidsOrdered(email, folderPath));
	}

	public void deleteByUids(String folder, List<String> uids) {
		// UIDs are mapped to IDs first: the cleaner and the eviction take IDs, while the store
		// deletes by UID.
		List<String> ids = store.getIdsByRawUids(folder, uids);
		cleaner.deleteAndRemoveCache(ids);
		store.deleteMessages(folder, uids);
		evict(ids);
	}

	public void deleteNotPendingSpam(String folder, List<String> uids) {
		List<String> ids = store.getIdsNotPendingSpam(folder, uids);
		// When nothing qualifies it returns early, with no store, cleaner or eviction call.
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		store.deleteByIds(ids);
		cleaner.deleteAndRemoveCache(ids);
		evict(ids);
	}
	
	/**
	 * Callers supply both the raw UIDs and their matching IDs; nothing here checks that the two
	 * arrays correspond.
	 */
	public void deleteByRawUids(String folder, String[] uids, String[] ids) {
		store.deleteMessagesByRawUid(folder, uids);
		cleaner.deleteByEmails(ids);
		evict(CollectionUtils.asList(ids));
	}

	/**
	 * The sessions' message caches drop the deleted messages (keyed "1|id"): a message stored
	 * later may take a freed id, and opens as itself.
	 */
	private void evict(List<String> ids) {
		for (String id : ids) {
			MailUtils.getService(ParsedUidsListener.class).onParsedUids(ItemKey.parse(id));
		}
	}

	public void deleteOlderThanId(String folder, String olderThanId) {
		// Works in batches of 200 until the store returns none. The loop ends only because
		// removeMessages drops each batch, so the next getTopIds call returns fewer IDs.
		while (true) {
			int batchSize = 200;
			String[] ids = store.getTopIds(folder, olderThanId, batchSize);
			if (ids.length == 0) {
				break;
			}

			cleaner.deleteByEmails(ids);
			store.removeMessages(ids);
		}
	}
}
