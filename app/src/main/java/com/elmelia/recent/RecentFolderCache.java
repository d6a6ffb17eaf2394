/*
 * Holds an in-memory list of recent folders that mirrors RecentFolderTable, with the most recently
 * added or revisited entry first. The constructor loads copies of the stored rows. addFolder and
 * removeFolders change the list and the store together under the cache's monitor, then call
 * RecentFoldersListener.onChanged after releasing it. indexOf reads the list without locking and
 * is called only from inside that lock.
 */
package com.elmelia.recent;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.FieldAccessors;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RecentFolderCache {
	private List<RecentFolder> folders = new LinkedList<RecentFolder>();
	private RecentFolderTable store = ServiceLocator.get(RecentFolderTable.class);

	public RecentFolderCache() {
		loadFolders();
	}

	private void loadFolders() {
		for (RecentFolder folder : store.getFolders()) {
			// Copies keep the cache's entries separate from the objects the DAO returned.
			folders.add(copyFolder(folder));
		}
	}

	/**
	 * Copies id, email, path, name and timestamp.
	 */
	private RecentFolder copyFolder(RecentFolder folder) {
		RecentFolder copy = new RecentFolder();

		copy.id = folder.id;
		copy.email = folder.email;
		copy.path = folder.path;
		copy.name = folder.name;
		copy.timestamp = folder.timestamp;

		return copy;
	}

	public void addFolder(String email, String path, String name) {
		synchronized (this) {
			RecentFolder folder;

			// Example: for [A, B, C], a call matching C's email and path finds index 2 and leaves
			// [C, A, B]; an existing entry keeps its stored name and timestamp.
			int index = indexOf(email, path);
			if (index == -1) {
				folder = new RecentFolder();

				folder.email = email;
				folder.path = path;
				folder.name = name;
				folder.timestamp = new Date();

				folders.add(0, folder);
			} else {
				folder = folders.remove(index);
				folders.add(0, folder);
			}

			// Runs for both new and moved entries, while the lock is still held.
			store.save(folder);
		}

		CommonHelpers.getService(RecentFoldersListener.class).onChanged();
	}

	private int indexOf(String email, String path) {
		for (int i = 0; i < folders.size(); i++) {
			RecentFolder folder = folders.get(i);
			if (CollectionUtils.areEqual(folder.email, email) && CollectionUtils.areEqual(folder.path, path)) {
				return i;
			}
		}

		return -1;
	}

	public List<RecentFolder> getFoldersByEmail(String email) {
		synchronized (this) {
			return CollectionUtils.select(folders, email, FieldAccessors.EMAIL);
		}
	}

	public RecentFolder findFolder(String email) {
		synchronized (this) {
			return CollectionUtils.find(folders, email, FieldAccessors.EMAIL);
		}
	}

	public void removeFolders(String email) {
		synchronized (this) {
			List<RecentFolder> subset = CollectionUtils.select(folders, email, FieldAccessors.EMAIL);

			folders.removeAll(subset);
			store.deleteAll(subset);
		}

		CommonHelpers.getService(RecentFoldersListener.class).onChanged();
	}

}
