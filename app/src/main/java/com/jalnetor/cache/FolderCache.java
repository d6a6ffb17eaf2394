/*
 * Keeps one in-memory folder list per account, filled from the database and then matched against
 * the server's folder hierarchy, and tells the drawer after each change. The constructor queues a
 * database load and then a server sync on a worker; bookmark, save and rename requests are queued
 * on the same worker. The folders list is shared state guarded by this object's monitor: readers
 * get new lists built under the lock, and the sync mutates the cached list in place while holding
 * it. Database loads run under AppHelper.connectLock and server syncs under AppHelper.loginLock.
 */
package com.jalnetor.cache;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.navdrawer.DrawerListener;
import com.elmelia.activity.folderslist.FolderItem;
import com.elmelia.AccountTypes;
import com.elmelia.BiPredicate;
import com.elmelia.Extractors;
import com.elmelia.MessageSummary;
import com.elmelia.Task;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderOptions;
import com.elmelia.threading.queue.CacheStore;
import com.elmelia.threading.queue.MemoryCache;
import com.elmelia.sync.KeyFunc;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageMatcher;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FolderCache {
	/**
	 * One cache per account record id, created on first request; nothing here removes entries, and
	 * the map's own monitor guards both creation and refreshAll.
	 */
	private static Map<String, FolderCache> folderCaches = newHashMap();

	public static final FolderCache forAccount(String recordId) {
		synchronized (folderCaches) {
			FolderCache cache = folderCaches.get(recordId);

			if (cache == null) {
				folderCaches.put(recordId, cache = new FolderCache(recordId));
			}

			return cache;
		}
	}

	private String account;
	private ServiceFacade accountStore;
	private List<FolderRow> folders;
	/**
	 * Every load, sync, bookmark, save and rename job is handed to this worker through execute.
	 */
	private CacheStore worker = new MemoryCache();

	public FolderCache(String accountUid) {
		account = accountUid;
		accountStore = new ServiceFacade(accountUid);
		// The database load is queued before the server sync so cached rows can be shown first; if
		// the sync still finds folders null it treats the cache as empty.
		startLoad();
		reloadFolders(false);
	}

	/**
	 * Empty until a load or sync has published a list.
	 */
	public synchronized List<FolderItem> getFolders() {
		return toFolderList(folders);
	}

	public void setBookmark(final FolderItem folder) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				updateBookmark(folder);
			}
		});
	}

	public void saveFolder(final FolderRow row) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				saveRow(row);
			}
		});
	}

	/**
	 * Queues a server rename of oldFolderName under folderPath to newFolderName; the listener is
	 * told after the local rows and options are updated.
	 */
	public void fetchFolders(final String folderPath, final String oldFolderName, final String newFolderName, final BaseListener listener) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				renameFolderAsync(folderPath, oldFolderName, newFolderName, listener);
			}
		});
	}

	public void refresh(boolean forceOnline) {
		reloadFolders(forceOnline);
	}

	private void startLoad() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				loadFromDatabase();
			}
		});
	}

	private void reloadFolders(final boolean forceOnline) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				syncFolders(forceOnline);
			}
		});
	}

	/**
	 * The returned rows are the cached FolderRow objects themselves, in the list's current sort
	 * order.
	 */
	public synchronized List<FolderRow> getBookmarkedFolders() {
		List<FolderRow> l = newArrayList();
		if (folders == null) {
			return l;
		}
		for (FolderRow row : folders) {
			if (row.bookmarked) {
				l.add(row);
			}
		}
		return l;
	}

	private void loadFromDatabase() {
		AppHelper.connectLock.lock();
		try {
			// The combined inbox has no folders of its own, so nothing is loaded and no change is
			// announced.
			if (AppHelper.isCombinedInbox(account)) {
				return;
			}
			List<FolderRow> rows = FolderRow.selectByEmail(account);
			// Sorted before being published, so readers never see the list unsorted.
			sortList(rows, sortComparator());
			synchronized (this) {
				folders = rows;
			}
			notifyChanged();
		} finally {
			AppHelper.connectLock.unlock();
		}
	}

	protected void renameFolderAsync(final String folderPath, final String oldFolderName, final String newFolderName, final BaseListener listener) {
		Task task = CommandFactory.renameFolder(folderPath, oldFolderName, newFolderName);
		BaseListener syncListener = new BaseListener() {
			@Override
			public void onNotification(Task t) {
				// The local update runs first, and the caller's listener is still called if it
				// throws.
				try {
					renameFolder(folderPath, oldFolderName, newFolderName, t);
				} finally {
					listener.onNotification(t);
				}
			}
		};
		AppHelper.loadWithListener(account, task, syncListener);
	}

	private void renameFolder(String folderPath, String oldFolderName, String newFolderName, Task t) {
		// A failed server rename leaves local rows and options untouched; the caller's listener is
		// still notified by the wrapper.
		if (t.error != null) {
			return;
		}
		String oldPath = buildPath(folderPath, oldFolderName);
		String newPath = buildPath(folderPath, newFolderName);
		synchronized (this) {
			FolderRow row = findByPath(oldPath);
			if (row != null) {
				row.path = newPath;
				row.name = newFolderName;
				row.save();
			}
		}
		// Per-folder options are moved to the new path too, so they follow the renamed folder.
		FolderOptions options = FolderOptions.getOptions(account, oldPath);
		if (options != null) {
			options.path = newPath;
			options.save();
		}
		notifyChanged();
	}

	protected String buildPath(String parent, String name) {
		return AppHelper.joinHierarchy(account, parent, name);
	}

	private List<FolderItem> toFolderList(List<FolderRow> rows) {
		List<FolderItem> l = newArrayList();
		if (rows == null) {
			return l;
		}
		for (FolderRow row : rows) {
			l.add(toFolder(row));
		}
		return l;
	}

	private FolderItem toFolder(FolderRow row) {
		FolderItem p = new FolderItem();
		p.email = row.email;
		p.path = row.path;
		p.name = row.name;
		// fallbackName carries the uid and fullName the parent uid; findRowFor relies on
		// fallbackName to find EWS and POP3 rows.
		p.fallbackName = row.uid;
		p.fullName = row.parentUid;
		p.bookmarked = row.bookmarked;
		p.timestamp = row.ordering;
		// iconId is counted from the separator in path, falling back to sortingPath when path is
		// null or empty.
		if (isNotNullOrEmpty(row.path))
			p.iconId = AppHelper.countOccurrences(row.path, row.separator);
		else
			p.iconId = AppHelper.countOccurrences(row.sortingPath, row.separator);
		p.defaultPath = AccountTypes.toCanonical(row.email);
		return p;
	}

	private FolderRow findByPath(final String path) {
		synchronized (this) {
			return findFirstByProperty(folders, path, Extractors.folderPath);
		}
	}

	private FolderRow findByUid(final String uid) {
		synchronized (this) {
			return findFirstByProperty(folders, uid, Extractors.folderUid);
		}
	}

	/**
	 * Rows only in the cache are deleted, rows only on the server are saved and added, and rows
	 * whose name or sortingPath changed get those two values copied onto the cached row. A server
	 * failure is tracked and leaves the cache as it was; a matcher failure is rethrown.
	 */
	private void syncFolders(boolean forceOnline) {
		if (AppHelper.isCombinedInbox(account)) {
			return;
		}
		AppHelper.loginLock.lock();
		try {
			List<FolderRow> actual = null;
			try {
				actual = loadFromServer(forceOnline);
			} catch (Exception e) {
				Track.it(e);
				return;
			}
			synchronized (this) {
				List<FolderRow> expected = folders;
				if (expected == null) {
					// With nothing cached, every server row counts as new and is saved.
					expected = newArrayList();
				}

				// Rows are matched by key (path or uid, by account type); the predicate returns
				// true when two rows with the same key are unchanged.
				KeyFunc<FolderRow> kf = uidKeyer();
				BiPredicate<FolderRow, FolderRow> pr = changeDetector();
				MatchResult result;
				try {
					result = MessageMatcher.matchWithPredicate(expected, actual, kf, pr);
				} catch (Exception e) {
					Track.it(e);
					throw new RuntimeException(e);
				}
				if (isNotEmptyList(result.leftOnly)) {
					expected.removeAll(result.leftOnly);
					FolderRow.deleteAll(result.leftOnly);
				}
				if (isNotEmptyList(result.rightOnly)) {
					expected.addAll(result.rightOnly);
					FolderRow.saveAll(result.rightOnly);
				}
				if (isNotEmptyList(result.differingKeys)) {
					List<FolderRow> l = newArrayList();
					for (Object key : result.differingKeys) {
						FolderRow expectedRow = (FolderRow) result.leftMap.get(key);
						FolderRow actualRow = (FolderRow) result.rightMap.get(key);
						// Only name and sortingPath are copied, so the cached row keeps its
						// bookmark flag and ordering.
						expectedRow.name = actualRow.name;
						expectedRow.sortingPath = actualRow.sortingPath;
						l.add(expectedRow);
					}
					FolderRow.saveAll(l);
				}
				sortList(expected, sortComparator());
				// expected is usually the same list object as folders, changed in place while the
				// lock is held.
				folders = expected;
			}
			notifyChanged();
		} finally {
			AppHelper.loginLock.unlock();
		}
	}

	private List<FolderRow> loadFromServer(boolean forceOnline) throws Exception {
		List<FolderRow> l = newArrayList();
		ServiceFacade service = new ServiceFacade(account);
		Task task = CommandFactory.getFoldersHierarchy();
		if (forceOnline) {
			task.forceOnline = true;
		}
		Task r = AppHelper.executeSafely(service, task);
		// Each summary field is reused for a folder field: value is the name, icon the uid, group
		// the parent uid, label the path, color the sorting path and tooltip the separator.
		for (MessageSummary f : r.parts) {
			FolderRow row = new FolderRow();
			row.email = account;
			row.name = f.value;
			row.uid = f.icon;
			row.parentUid = f.group;
			row.path = f.label;
			row.sortingPath = f.color;
			row.separator = f.tooltip;
			l.add(row);
		}
		return l;
	}

	/**
	 * IMAP and WebDAV accounts sort by path, EWS and POP3 by sortingPath; any other account type
	 * throws UnexpectedException, as uidKeyer and findRowFor do too.
	 */
	private Comparator<FolderRow> sortComparator() {
		String canonical = AccountTypes.toCanonical(account);
		if (AccountTypes.isImap(canonical) || AccountTypes.isWebdav(canonical)) {
			return new Comparator<FolderRow>() {
				// The inbox placeholder id sorts as "INBOX".
				private String normalizePath(String s) {
					if (equalsNullable(s, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}")) {
						return "INBOX";
					} else {
						return s;
					}
				}

				@Override
				public int compare(FolderRow lhs, FolderRow rhs) {
					return CompareUtils.compareStrings(normalizePath(lhs.path), normalizePath(rhs.path));
				}
			};
		} else if (AccountTypes.isEws(canonical) || AccountTypes.isPop3(canonical)) {
			return new Comparator<FolderRow>() {
				@Override
				public int compare(FolderRow lhs, FolderRow rhs) {
					return CompareUtils.compareStrings(lhs.sortingPath, rhs.sortingPath);
				}
			};
		} else {
			throw new UnexpectedException(canonical);
		}
	}

	/**
	 * The key must match the field findRowFor looks rows up by, so matching and bookmarking agree
	 * on identity.
	 */
	private KeyFunc<FolderRow> uidKeyer() {
		String canonical = AccountTypes.toCanonical(account);
		if (AccountTypes.isImap(canonical) || AccountTypes.isWebdav(canonical)) {
			return new KeyFunc<FolderRow>() {
				@Override
				public String keyOf(FolderRow f) {
					return f.path;
				}
			};
		} else if (AccountTypes.isEws(canonical) || AccountTypes.isPop3(canonical)) {
			return new KeyFunc<FolderRow>() {
				@Override
				public String keyOf(FolderRow f) {
					return f.uid;
				}
			};
		} else {
			throw new UnexpectedException(canonical);
		}
	}

	private BiPredicate<FolderRow, FolderRow> changeDetector() {
		return new BiPredicate<FolderRow, FolderRow>() {
			@Override
			public boolean test(FolderRow a, FolderRow b) {
				// True only when both name and sortingPath are equal, so a change to either marks
				// the key as differing.
				return !notEquals(a.name, b.name) && !notEquals(a.sortingPath, b.sortingPath);
			}
		};
	}

	private void updateBookmark(FolderItem folder) {
		// The row is found outside the lock, then changed and saved under it.
		FolderRow row = findRowFor(folder);

		if (row == null) {
			return;
		}
		synchronized (this) {
			row.bookmarked = folder.bookmarked;
			// Setting or clearing a bookmark moves the row past every other ordering: with
			// orderings 3 and 7 cached it gets 8.
			row.ordering = FolderRow.maxOrdering(folders) + 1;
			row.save();
		}

		notifyChanged();
	}

	private FolderRow findRowFor(FolderItem folder) {
		FolderRow row;
		String canonical = AccountTypes.toCanonical(account);
		if (AccountTypes.isImap(canonical) || AccountTypes.isWebdav(canonical)) {
			row = findByPath(folder.path);
		} else if (AccountTypes.isEws(canonical) || AccountTypes.isPop3(canonical)) {
			row = findByUid(folder.fallbackName);
		} else {
			throw new UnexpectedException(canonical);
		}
		return row;
	}

	private void saveRow(FolderRow row) {
		row.save();
		notifyChanged();
	}

	private void notifyChanged() {
		// Every change is announced through the shared DrawerListener service rather than to
		// listeners of this cache.
		CommonHelpers.getService(DrawerListener.class).onDrawerChanged();
	}

	public static void refreshAll() {
		synchronized (folderCaches) {
			for (FolderCache cache : folderCaches.values()) {
				// Clearing first deletes the account's stored rows, so the following sync sees an
				// empty cache and saves every server row again; bookmarks and orderings are lost.
				cache.clear();
				cache.refresh(false);
			}
		}
	}

	/**
	 * Deletes the account's rows from the database and empties the in-memory list without
	 * announcing a change.
	 */
	public void clear() {
		FolderRow.deleteByEmail(account);
		synchronized (this) {
			folders = newArrayList();
		}
	}

}
