/*
 * Caches special folder rows loaded from storage on first use, and hands them out as folder items
 * carrying only path and bookmark flag. A single instance is created lazily with double-checked
 * locking on a static lock object. Setting a bookmark updates or creates the row for that path,
 * saves it and notifies the DismissListener service.
 */
package com.jalnetor.cache;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.navdrawer.DismissListener;
import com.elmelia.activity.folderslist.FolderItem;
import com.elmelia.Extractors;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class SpecialFolderCache {

	private static SpecialFolderCache instance = null;
	private static Object lock = new Object();

	public static final SpecialFolderCache getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					SpecialFolderCache created = new SpecialFolderCache();
					instance = created;
				}
			}
		}
		return instance;
	}

	/**
	 * Null means not yet loaded; load fills it once and later calls keep the same list.
	 */
	private List<SpecialFolderRow> specialFolders = null;

	private FolderItem toFolder(SpecialFolderRow row) {
		FolderItem p = new FolderItem();
		p.path = row.path;
		p.bookmarked = row.bookmarked;
		return p;
	}

	private SpecialFolderRow findByPath(final String path) {
		return CommonHelpers.findFirstByProperty(specialFolders, path, Extractors.specialFolderPath);
	}

	private List<FolderItem> toFolders(List<SpecialFolderRow> rows) {
		List<FolderItem> l = newArrayList();
		// Treats a missing list as empty rather than failing.
		if (rows == null) {
			return l;
		}
		for (SpecialFolderRow row : rows) {
			l.add(toFolder(row));
		}
		return l;
	}

	/**
	 * Synchronized, so concurrent first callers read storage only once.
	 */
	private synchronized void load() {
		if (specialFolders == null) {
			specialFolders = SpecialFolderRow.selectAll();
			AppHelper.reportBug("init()", specialFolders);
		}
	}

	public synchronized List<FolderItem> getFolders() {
		load();

		return toFolders(specialFolders);
	}

	public void setBookmarked(String path, boolean bookmarked) {
		// Loads before taking the monitor, so the list exists before it is searched or appended
		// to.
		load();

		synchronized (this) {
			SpecialFolderRow row = findByPath(path);
			AppHelper.logBug("setBookmarked(" + path + ", " + bookmarked + ")", row);

			// A path with no row gets a new row appended to the cached list, so later lookups find
			// it.
			if (row == null) {
				specialFolders.add(row = new SpecialFolderRow());
			}

			row.path = path;
			row.bookmarked = bookmarked;
			row.save();
		}

		notifyChanged();
	}

	private void notifyChanged() {
		CommonHelpers.getService(DismissListener.class).onDismiss();
	}

}
