/*
 * Keeps an in-memory map of bookmarks by id, loaded from BookmarkStore at construction and kept in
 * step with it. Every change writes to the store first, then updates the map under the cache's
 * lock, and fires the bookmarks-changed event after the lock is released. New bookmarks are not
 * added when one with the same email and path already exists, compared ignoring case, and
 * bookmarks for folders that belong to no single account have their email cleared before that
 * check.
 */
package com.elmelia.models;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.mailparse.FolderPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BookmarkCache {
	private BookmarkStore store;
	private HashMap<Integer, Bookmark> bookmarksById = new HashMap<Integer, Bookmark>();

	private EventDispatcher eventBus;

	public BookmarkCache() {
		this.eventBus = ServiceLocator.get(EventDispatcher.class);
		this.store = ServiceLocator.get(BookmarkStore.class);

		// The map is filled once here; rows changed in the database by other code afterwards are
		// not seen.
		load();
	}

	private void load() {
		List<Bookmark> bookmarks = this.store.getAll();

		for (Bookmark b : bookmarks) {
			bookmarksById.put(b.id, b);
		}
	}

	/**
	 * Clearing the email comes before the duplicate check, so a shared folder bookmarked from two
	 * accounts is stored once. The duplicate check only applies to new bookmarks (id -1), and a
	 * skipped duplicate returns without firing an event.
	 */
	public void save(Bookmark accountBookmark) {
		synchronized (this) {

			if (isFolderCommon(accountBookmark)) {
				accountBookmark.email = null;
			}

			if (accountBookmark.id == -1) {

				if (contains(accountBookmark.email, accountBookmark.path)) {
					return;
				}
			}

			store.save(accountBookmark);
			bookmarksById.put(accountBookmark.id, accountBookmark);
		}

		// The event fires outside the synchronized block, so listeners that read the cache back do
		// not run while the lock is held.
		notifyChanged();
	}

	/**
	 * True for folder paths FolderPaths treats as local or special but not as a special folder.
	 */
	private boolean isFolderCommon(Bookmark b) {
		String folderName = b.path;
		return FolderPaths.isLocalOrSpecial(folderName)
				&& !FolderPaths.isSpecialFolder(folderName);
	}

	public void delete(int id) {
		synchronized (this) {
			store.deleteById(id);
			bookmarksById.remove(id);
		}

		notifyChanged();
	}

	public void deleteByEmailAndPath(String email, String path) {
		synchronized (this) {
			store.deleteByEmailAndPath(email, path);
			removeMatching(email, path);
		}

		notifyChanged();
	}

	public void deleteByEmail(String email) {
		synchronized (this) {
			store.deleteByEmail(email);
			removeByEmail(email);
		}

		notifyChanged();
	}

	private void removeMatching(String email, String path) {
		// Iterating over a copy of the values lets entries be removed from the map inside the
		// loop.
		ArrayList<Bookmark> e = new ArrayList<Bookmark>(bookmarksById.values());
		for (Bookmark b : e) {
			if (StringUtils.areEqual(email, b.email) && StringUtils.areEqual(path, b.path)) {
				bookmarksById.remove(b.id);
			}
		}
	}

	private void removeByEmail(String email) {
		ArrayList<Bookmark> e = new ArrayList<Bookmark>(bookmarksById.values());
		for (Bookmark b : e) {
			if (StringUtils.areEqual(email, b.email)) {
				bookmarksById.remove(b.id);
			}
		}
	}

	/**
	 * Returns a new list sorted by ascending id, so callers can change it without affecting the
	 * cache.
	 */
	public synchronized ArrayList<Bookmark> getAll() {
		ArrayList<Bookmark> items = new ArrayList<Bookmark>(bookmarksById.values());
		Collections.sort(items, new BookmarkIdComparator(this));
		return items;
	}

	public synchronized int count() {
		return bookmarksById.size();
	}

	public synchronized Bookmark getById(int id) {
		return bookmarksById.get(id);
	}

	private void notifyChanged() {
		eventBus.dispatch(BookmarksChangedCallback.class).onBookmarksChanged();
	}

	private boolean contains(String email, String path) {
		boolean hasBookmark = false;

		for (Bookmark b : bookmarksById.values()) {
			if (StringUtils.equalsIgnoreCase(b.email, email) && StringUtils.equalsIgnoreCase(b.path, path)) {
				hasBookmark = true;
				break;
			}
		}
		return hasBookmark;
	}
}
