/*
 * Keeps each account's recent folders in memory, keyed by email, and mirrors them to
 * RecentFoldersTable. The constructor loads every stored row. addFolder moves or inserts a folder
 * at the front, stamps the current time, caps the list at MAX_FOLDERS_PER_EMAIL and submits a
 * SaveFolderTask. That task prunes older rows of the account and saves the folder. Changes to the
 * map and lists happen under the cache's lock. The RecentFoldersListener service is told after the
 * lock is released, so listeners that read back through the getters do not run inside it.
 */
package com.elmelia.recentfolders;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converters;
import com.elmelia.SortOrders;
import com.elmelia.codecs.CommonHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RecentFoldersCache {
	private RecentFoldersTable store;
	private Map<String, List<RecentFolder>> foldersByEmail;
	private static final int MAX_FOLDERS_PER_EMAIL = 10;

	public RecentFoldersCache() {
		store = ServiceLocator.get(RecentFoldersTable.class);
		foldersByEmail = CollectionUtils.newMap();

		// Runs without the lock, because no other thread can hold a reference to the cache yet.
		loadFolders();
	}

	/**
	 * Rows arrive in Timestamp order, and each account's list is then sorted by RECENT_FIRST. No cap
	 * is applied at load.
	 */
	private void loadFolders() {
		List<RecentFolder> folders = store.listFolders();

		for (RecentFolder folder : folders) {
			List<RecentFolder> m = ensureList(folder.email);
			m.add(folder);
		}

		for (List<RecentFolder> m : foldersByEmail.values()) {
			CollectionUtils.sort(m, SortOrders.RECENT_FIRST);
		}
	}

	/**
	 * Finds the first folder whose path equals the given path, removes it from memory and from the
	 * store, and then notifies listeners. If there is no match, it returns early and listeners are
	 * not told.
	 */
	public void removeFolder(String email, String path) {
		synchronized (this) {
			List<RecentFolder> m = ensureList(email);
			int i = indexOfEmail(m, path);

			if (i == -1) {
				return;
			}

			RecentFolder folder = m.remove(i);
			store.remove(folder);
		}

		RecentFoldersListener l = CommonHelper.getService(RecentFoldersListener.class);
		l.onRecentFoldersChanged();
	}

	/**
	 * Matches a folder on both path (label) and name. A match is moved to the front and a new
	 * folder is inserted there, and either way it gets a new timestamp.
	 */
	public void addFolder(String email, String label, String name) {
		RecentFolder folder;
		Date timestampToKeep;

		synchronized (this) {
			List<RecentFolder> m = ensureList(email);
			int i = indexOf(m, label, name);

			if (i == -1) {
				folder = new RecentFolder();
				folder.email = email;
				folder.path = label;
				folder.name = name;

				m.add(0, folder);
			} else {
				folder = m.remove(i);

				m.add(0, folder);
			}

			folder.timestamp = new Date();

			// stored rows of this account older than the last kept folder are deleted when saving
			timestampToKeep = m.size() > MAX_FOLDERS_PER_EMAIL ? m.get(MAX_FOLDERS_PER_EMAIL - 1).timestamp : null;

			CollectionUtils.truncate(m, MAX_FOLDERS_PER_EMAIL);
			// The save is handed to store.submit as a SaveFolderTask. The in-memory list is
			// already updated before the row is written.
			store.submit(new SaveFolderTask(this, folder, timestampToKeep));
		}

		RecentFoldersListener l = CommonHelper.getService(RecentFoldersListener.class);
		l.onRecentFoldersChanged();
	}

	/**
	 * Called from SaveFolderTask. It deletes this account's rows that are strictly older than
	 * timestampToKeep and then saves the folder, which may add a row or update an existing one.
	 */
	protected void saveFolder(RecentFolder folder, Date timestampToKeep) {
		if (timestampToKeep != null) {
			store.deleteFoldersBefore(folder.email, timestampToKeep);
		}

		store.save(folder);
	}

	/**
	 * The email parameter is compared with the folder's path, not with its email field.
	 */
	private int indexOf(List<RecentFolder> m, String email, String name) {
		for (int i = 0; i < m.size(); i++) {
			RecentFolder folder = m.get(i);

			if (CollectionUtils.areEqual(folder.path, email) && CollectionUtils.areEqual(folder.name, name)) {
				return i;
			}
		}

		return -1;
	}

	private int indexOfEmail(List<RecentFolder> m, String email) {
		return CollectionUtils.indexOf(m, new FolderEmailMatcher(this, email));
	}

	/**
	 * Returns CollectionUtils.copyOf of the list instead of the live list, so callers do not share
	 * the list that is changed under the lock.
	 */
	public List<RecentFolder> getFolders(String email) {
		synchronized (this) {
			List<RecentFolder> m = ensureList(email);
			return CollectionUtils.copyOf(m);
		}
	}

	/**
	 * Merges every account's folders and sorts them RECENT_FIRST, so the newest folders come first
	 * across all accounts.
	 */
	public List<RecentFolder> getAllFolders() {
		synchronized (this) {
			return collectAll();
		}
	}

	private List<RecentFolder> collectAll() {
		List<RecentFolder> m = CollectionUtils.newList();

		for (List<RecentFolder> folders : foldersByEmail.values()) {
			m.addAll(folders);
		}

		CollectionUtils.sort(m, SortOrders.RECENT_FIRST);
		return m;
	}

	public RecentFolder getFolder(String email) {
		synchronized (this) {
			List<RecentFolder> m = ensureList(email);
			return CollectionUtils.find(m, email, Converters.nameConverter);
		}
	}

	/**
	 * Deletes the account's stored rows first and then empties the in-memory list. The empty list
	 * stays in the map.
	 */
	public void clearFolders(String email) {
		synchronized (this) {
			List<RecentFolder> m = ensureList(email);
			store.removeAll(m);

			m.clear();
		}

		RecentFoldersListener l = CommonHelper.getService(RecentFoldersListener.class);
		l.onRecentFoldersChanged();
	}

	/**
	 * Creates and stores an empty list for an unknown email. Even a read therefore leaves an entry
	 * in foldersByEmail. Callers hold the lock, except loadFolders in the constructor.
	 */
	private List<RecentFolder> ensureList(String email) {
		List<RecentFolder> m = foldersByEmail.get(email);

		if (m == null) {
			m = CollectionUtils.newList();
			foldersByEmail.put(email, m);
		}

		return m;
	}
}
