/*
 * Holds all bookmarks in memory, keyed by id, loaded once from BookmarkDatabase at construction.
 * Each change is written to the database first and then to the map. Mutators do that work under
 * the instance lock and fire the change events only after releasing it, so listeners can call back
 * into the cache.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.SortOrders;
import com.elmelia.folders.FolderPaths;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BookmarkCache {
	private HashMap<Integer, Bookmark> bookmarks = new HashMap<Integer, Bookmark>();
	private BookmarkDatabase database;
	private EventBus bus;

	public BookmarkCache() {
		bus = ServiceLocator.get(EventBus.class);
		database = ServiceLocator.get(BookmarkDatabase.class);
		loadAll();
	}

	private void removeCachedByEmail(String email) {
		// Iterates over a copy so entries can be removed from the HashMap during the loop without
		// a ConcurrentModificationException.
		for (Bookmark bookmark : CoreUtils.copyToList(bookmarks.values())) {
			if (StringUtils.equalsIgnoreCase(email, bookmark.email)) {
				bookmarks.remove(bookmark.id);
			}
		}
	}

	private void removeCachedByEmailAndPath(String email, String path) {
		for (Bookmark bookmark : CoreUtils.copyToList(bookmarks.values())) {
			if (StringUtils.equalsIgnoreCase(email, bookmark.email) && StringUtils.equalsIgnoreCase(path, bookmark.path)) {
				bookmarks.remove(bookmark.id);
			}
		}
	}

	private void loadAll() {
		for (Bookmark bookmark : database.getAll()) {
			bookmarks.put(bookmark.id, bookmark);
		}
	}

	private boolean hasBookmark(String email, String path) {
		for (Bookmark b : bookmarks.values()) {
			if (StringUtils.equals(b.email, email) && StringUtils.equals(b.path, path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The folders list listens for RefreshCallback; the drawer and the bookmarks screen for
	 * BookmarksListener.
	 */
	private void notifyChanged() {
		bus.fire(RefreshCallback.class).onRefresh();
		bus.fire(BookmarksListener.class).onBookmarksChanged();
	}

	private long nextOrdering() {
		// Gives the highest ordering, or 0 when the cache is empty; with orderings 3 and 7,
		// saveBookmark gives a new bookmark 8.
		Bookmark bookmark = CoreUtils.maxWith(bookmarks.values(), SortOrders.BOOKMARK_BY_ORDERING);
		return bookmark == null ? 0 : bookmark.ordering;
	}

	/**
	 * Returns a new list sorted by ascending id, not by ordering.
	 */
	public synchronized List<Bookmark> getBookmarks() {
		List<Bookmark> list = CoreUtils.copyToList(bookmarks.values());
		Collections.sort(list, new Comparator<Bookmark>() {
			@Override
			public int compare(Bookmark lhs, Bookmark rhs) {
				return CompareUtils.compareInts(lhs.id, rhs.id);
			}
		});
		return list;
	}

	public void removeBookmark(int id) {
		synchronized (this) {
			database.deleteById(id);
			bookmarks.remove(id);
		}

		notifyChanged();
	}

	public void setOrdering(int id, long ordering) {
		synchronized (this) {
			// getBookmark takes the same lock again, which Java allows; an unknown id returns
			// without saving or notifying.
			Bookmark bookmark = getBookmark(id);
			if (bookmark == null) {
				return;
			}

			bookmark.ordering = ordering;
			database.save(bookmark);
		}

		notifyChanged();
	}

	public void saveBookmark(Bookmark bookmark) {
		synchronized (this) {
			// Bookmarks on local or system folders that are not standard ones are stored without
			// an email.
			if (FolderPaths.isLocalOrSystemFolder(bookmark.path) && !FolderPaths.isStandardFolder(bookmark.path)) {
				bookmark.email = null;
			}

			// An id of -1 marks a bookmark not yet stored; a new one whose email and path already
			// exist is dropped silently, with no event.
			if (bookmark.id == -1) {
				if (hasBookmark(bookmark.email, bookmark.path)) {
					return;
				}
			}

			if (bookmark.id == -1) {
				bookmark.ordering = nextOrdering() + 1;
			}

			database.save(bookmark);
			// By now database.save has given a new bookmark its real id, so the map key matches
			// the stored row.
			bookmarks.put(bookmark.id, bookmark);
		}

		notifyChanged();
	}

	public void deleteByEmail(String email) {
		synchronized (this) {
			database.deleteByEmail(email);
			removeCachedByEmail(email);
		}

		notifyChanged();
	}

	public void deleteByEmailAndPath(String email, String path) {
		synchronized (this) {
			database.deleteByEmailAndPath(email, path);
			removeCachedByEmailAndPath(email, path);
		}

		notifyChanged();
	}

	public synchronized int size() {
		return bookmarks.size();
	}

	public synchronized Bookmark getBookmark(int bookmarkId) {
		return bookmarks.get(bookmarkId);
	}
}
