/*
 * Keeps an in-memory map from account email to that account's recent folders, newest first, filled
 * once from RecentFolderStore in the constructor. Reads and edits run under the instance lock.
 * Edits write through to the store while still holding the lock, then notify the ChangeListener
 * service after releasing it. addOrMoveToTop trims each list at index 10 and deletes older store
 * rows in the same transaction as the save.
 */
package com.elmelia.recentfolders;

import com.jalnetor.commons.Predicate;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Extractors;
import com.elmelia.SortOrders;
import com.elmelia.helpers.AppHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RecentFolderCache {
	private RecentFolderStore store;
	/**
	 * Lists are created lazily by getOrCreateList, so even a lookup for an unknown email adds an
	 * empty entry here.
	 */
	private Map<String, List<RecentFolder>> folders = CommonHelpers.newMap();

	public RecentFolderCache() {
		store = ServiceLocator.getInstance(RecentFolderStore.class);
		loadFromStore();
	}

	/**
	 * Matches on path alone, so remove drops the first entry with that path whatever its name.
	 */
	private int indexOfPath(List<RecentFolder> list, final String path) {
		return CommonHelpers.indexOfMatch(list, new Predicate<RecentFolder>() {
			@Override
			public boolean test(RecentFolder item) {
				return CommonHelpers.equalsNullable(item.path, path);
			}
		});
	}

	private int indexOfPathAndName(List<RecentFolder> list, String path, String name) {
		for (int i = 0; i < list.size(); i++) {
			RecentFolder recent = list.get(i);
			if (CommonHelpers.equalsNullable(recent.path, path)) {
				if (CommonHelpers.equalsNullable(recent.name, name)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * findAllNewestFirst returns rows newest first, so appending keeps each account's list newest first.
	 */
	private void loadFromStore() {
		List<RecentFolder> list = store.findAllNewestFirst();
		for (RecentFolder i : list) {
			RecentFolder folder = i;
			List<RecentFolder> l = getOrCreateList(folder.email);
			l.add(folder);
		}
	}

	private List<RecentFolder> flattenAll() {
		List<RecentFolder> list = CommonHelpers.newArrayList();

		for (List<RecentFolder> i : folders.values()) {
			list.addAll(i);
		}

		CommonHelpers.sortList(list, SortOrders.RECENT_FIRST);
		return list;
	}

	private List<RecentFolder> getOrCreateList(String email) {
		List<RecentFolder> list = folders.get(email);
		if (list == null) {
			list = CommonHelpers.newArrayList();
			folders.put(email, list);
		}
		return list;
	}

	public List<RecentFolder> getAll() {
		synchronized (this) {
			return flattenAll();
		}
	}

	public List<RecentFolder> getFolders(String email) {
		synchronized (this) {
			return CommonHelpers.<RecentFolder>copyToList(getOrCreateList(email));
		}
	}

	/**
	 * With limitBy null nothing is deleted; otherwise rows older than limitBy go first, and the
	 * saved entry, stamped now, is never among them.
	 */
	protected void persist(RecentFolder recent, Date limitBy) {
		if (limitBy != null) {
			store.updateTimestamp(recent.email, limitBy);
		}
		store.save(recent);
	}

	public void remove(String email, String path) {
		synchronized (this) {
			List<RecentFolder> list = getOrCreateList(email);

			int i = indexOfPath(list, path);
			// An unknown path returns before notifying, so listeners fire only on an actual
			// removal.
			if (i == -1) {
				return;
			}

			RecentFolder recent = list.remove(i);
			store.delete(recent);
		}
		
		{
			// Runs outside the lock, so listener work does not block other callers of the cache.
			ChangeListener changeListener = AppHelper.getService(ChangeListener.class);
			changeListener.onChanged();
		}
	}

	public void addOrMoveToTop(String email, String path, String name) {
		RecentFolder recent = null;
		synchronized (this) {
			List<RecentFolder> list = getOrCreateList(email);

			int i = indexOfPathAndName(list, path, name);
			if (i == -1) {
				recent = new RecentFolder();
				recent.email = email;
				recent.path = path;
				recent.name = name;
				list.add(0, recent);
			} else {
				recent = list.remove(i);
				list.add(0, recent);
			}

			recent.timestamp = new Date();

			Date limitBy = null;
			// Example: after the insert an account holds 11 entries; index 9 is the tenth newest,
			// its time becomes limitBy, store rows of this account older than it are deleted, and
			// removeFrom trims the in-memory list at 10.
			if (list.size() > 10) {
				RecentFolder limitByR = list.get(9);
				limitBy = limitByR.timestamp;
			}

			CommonHelpers.removeFrom(list, 10);

			final RecentFolder recent2 = recent;
			final Date limitBy2 = limitBy; 
			
			// Runs while the lock is still held, so no other cache edit interleaves with these
			// store writes.
			store.runInTransaction(new Runnable() {
				@Override
				public void run() {
					persist(recent2, limitBy2);
				}
			});
		}
		
		{
			ChangeListener changeListener = AppHelper.getService(ChangeListener.class);
			changeListener.onChanged();
		}
	}

	public RecentFolder findFolder(String email) {
		synchronized (this) {
			List<RecentFolder> list = getOrCreateList(email);
			return CommonHelpers.findFirstByProperty(list, email, Extractors.recordName);
		}
	}

	public void clearFolder(String email) {
		synchronized (this) {
			List<RecentFolder> list2 = getOrCreateList(email);

			// deleteAll receives the live list, so clearing it first would hand the store an empty
			// list.
			store.deleteAll(list2);
			list2.clear();
		}

		{
			ChangeListener changeListener = AppHelper.getService(ChangeListener.class);
			changeListener.onChanged();
		}
	}
}
