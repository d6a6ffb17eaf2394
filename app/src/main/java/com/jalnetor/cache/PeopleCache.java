/*
 * Keeps an in-memory list of per-sender rows, keyed by account, folder and sender address, and
 * keeps it in step with stored rows. The list starts empty, and a background load replaces it with
 * the most recent stored rows. Incoming mail finds or creates a row and flags it as new, moving
 * senders to spam deletes their rows, and the clear methods reset the flag and save only the rows
 * that change. Changes end with a data-reset notification. The list is guarded by the instance
 * monitor, while the AppHelper locks wrap the wider operations.
 */
package com.jalnetor.cache;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.navdrawer.DataResetListener;
import com.elmelia.activity.folderslist.FolderItem;
import com.elmelia.Extractors;
import com.elmelia.checks.MailUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.database.rows.PeopleRow;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PeopleCache {
	private static final String CATEGORY = "PeopleCache";
	/**
	 * Row limit passed to selectRecent when the background load runs.
	 */
	private static final int maxRows = 30;
	/**
	 * Built eagerly, so the background load thread starts as soon as the class is initialised.
	 */
	private static PeopleCache instance = new PeopleCache();
	/**
	 * Replaced as a whole by loadRows rather than filled in place.
	 */
	private List<PeopleRow> people = newArrayList();

	public static final PeopleCache getInstance() {
		return instance;
	}

	private PeopleCache() {
		loadAsync();
	}

	/**
	 * Records one received message against its sender, creating the row the first time that
	 * account, folder and sender address are seen together.
	 */
	public void onReceive(String account, String folder, String from, int filterId) {
		log("onReceive(email = %s, path = %s, sender = %s, categoryId = %s)", account, folder, from, filterId);
		AppHelper.moveLock.lock();
		try {
			if (isNullOrEmptyString(from)) {
				return;
			}
			// Only the parsed address is used for matching, so a sender string with no usable
			// address records nothing and sends no notification.
			String senderEmail = MailUtils.getAddressOrNull(from);
			if (isNullOrEmptyString(senderEmail)) {
				return;
			}
			PeopleRow row;
			// Lookup and insertion share one monitor block, so two receipts for the same sender
			// cannot both add a row.
			synchronized (this) {
				row = firstOrNull(PeopleRow.filterBySender(people, account, folder, senderEmail));
				if (row == null) {
					row = new PeopleRow();
					row.email = account;
					row.path = folder;
					// The raw sender string is kept alongside the parsed address in senderEmail,
					// which is the value used for matching and grouping.
					row.senderEmailAddress = from;
					row.senderEmail = senderEmail;
					row.displayName = MailUtils.toAddressString(new String[] { from });
					people.add(row);
				}
			}

			// These fields are refreshed for an existing row too, so its category and timestamp
			// always reflect the latest message.
			row.categoryId = filterId;
			row.receiveTimestamp = now();
			row.hasNewMail = true;
			row.save();

			notifyChanged();
		} finally {
			AppHelper.moveLock.unlock();
		}
	}

	private long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Drops every cached row whose sender address matches any entry, deleting those rows from
	 * storage as well; entries that do not parse to an address are skipped.
	 */
	public void onMoveToSpam(List<String> emails) {
		log("onMoveToSpam");
		List<PeopleRow> removed;
		synchronized (this) {
			List<String> list = newArrayList();
			for (String n : emails) {
				String senderAddress = MailUtils.getAddressOrNull(n);
				if (isNotNullOrEmpty(senderAddress)) {
					list.add(senderAddress);
				}
			}
			removed = filterByAny(people, list, Extractors.senderEmailText);
			// With no matching rows, nothing is deleted and no notification is sent.
			if (isNullOrEmptyList(removed)) {
				return;
			}
			people.removeAll(removed);
		}
		// Storage deletion and notification run after the monitor is released, on the rows
		// captured inside it.
		PeopleRow.deleteAll(removed);
		notifyChanged();
	}

	public void clearHasNewMailFrom(String sender) {
		log("onClearHasNewMail(sender = %s)", sender);
		AppHelper.cacheLock.lock();
		try {
			List<PeopleRow> rows;
			synchronized (this) {
				// Matching compares the given sender directly with each row's sender text, without
				// parsing it first.
				rows = filterByProperty(people, sender, Extractors.senderEmailText);
			}
			clearNewMail(rows);
		} finally {
			AppHelper.cacheLock.unlock();
		}
	}

	public synchronized boolean hasNewMailAt(String path, Integer filterId) {
		AppHelper.flagLock.lock();
		try {
			// True as soon as the path and category filter returns at least one row.
			boolean r = CommonHelpers.isNotEmptyList(PeopleRow.filterByPathAndCategory(people, path, filterId, true));
			log("hasNewMail(path = %s, categoryId = %s) -> %s", path, filterId, r);
			return r;
		} finally {
			AppHelper.flagLock.unlock();
		}
	}

	public void clearHasNewMailAt(String path, int categoryId) {
		log("onClearHasNewMail(path = %s, categoryId = %s)", path, categoryId);
		AppHelper.cacheLock.lock();
		try {
			List<PeopleRow> rows;
			synchronized (this) {
				rows = PeopleRow.filterByPathAndCategory(people, path, categoryId, true);
			}
			clearNewMail(rows);
		} finally {
			AppHelper.cacheLock.unlock();
		}
	}

	/**
	 * Resets the new-mail flag on the given rows. Only rows whose flag actually flips are saved
	 * and trigger a notification; for example, three rows with one already cleared save two, and
	 * none flipping saves nothing.
	 */
	private void clearNewMail(List<PeopleRow> rows) {
		List<PeopleRow> updates = setHasNewMail(rows, false);
		if (CommonHelpers.isNullOrEmptyList(updates)) {
			return;
		}
		// The trace lists every row passed in, including rows that were already cleared.
		if (Track.isEnabled(CATEGORY)) {
			for (PeopleRow p : rows) {
				log("  '-> (clearHasNewMail) email = %s, path = %s, categoryId = %s", p.email, p.path, p.categoryId);
			}
		}
		PeopleRow.saveAll(updates);
		notifyChanged();
	}

	public synchronized boolean hasNewMailFor(String email, String path) {
		AppHelper.flagLock.lock();
		try {
			boolean r = CommonHelpers.isNotEmptyList(PeopleRow.filterByEmailPathAndFlag(people, email, path, true));
			log("hasNewMail(email = %s, path = %s) -> %s", email, path, r);
			return r;
		} finally {
			AppHelper.flagLock.unlock();
		}
	}

	public void clearHasNewMailFor(String email, String path) {
		log("onClearHasNewMail(email = %s, path = %s)", email, path);
		AppHelper.cacheLock.lock();
		try {
			List<PeopleRow> rows;
			synchronized (this) {
				// Unlike the other two clear methods, this filter takes no flag argument; rows
				// already cleared are skipped later by setHasNewMail.
				rows = PeopleRow.filterByEmailAndPath(people, email, path);
			}
			clearNewMail(rows);
		} finally {
			AppHelper.cacheLock.unlock();
		}
	}

	private void loadAsync() {
		runAsync(new Runnable() {
			@Override
			public void run() {
				loadRows();
			}
		});
	}

	/**
	 * Queries outside the monitor, then swaps the list reference inside it, so readers see either
	 * the old list or the complete new one.
	 */
	private void loadRows() {
		AppHelper.deleteLock.lock();
		try {
			List<PeopleRow> rows = queryRecent();
			synchronized (this) {
				people = rows;
			}
			notifyChanged();
		} finally {
			AppHelper.deleteLock.unlock();
		}
	}

	private List<PeopleRow> queryRecent() {
		return PeopleRow.selectRecent(maxRows);
	}

	/**
	 * Changes the rows in place and returns only the ones whose flag differed from the requested
	 * value.
	 */
	private static List<PeopleRow> setHasNewMail(List<PeopleRow> rows, boolean hasNewMail) {
		List<PeopleRow> changed = newArrayList();
		for (PeopleRow row : rows) {
			if (row.hasNewMail != hasNewMail) {
				row.hasNewMail = hasNewMail;
				changed.add(row);
			}
		}
		return changed;
	}

	private void notifyChanged() {
		CommonHelpers.getService(DataResetListener.class).onDataReset();
	}

	/**
	 * Folds rows into one item per sender address. The name comes from the first row seen, unread
	 * is set if any row has new mail, and the timestamp is the latest receipt. For example, rows
	 * at 100 (flag off) and 250 (flag on) for one address give an item with timestamp 250 that is
	 * unread.
	 */
	public synchronized List<FolderItem> getSenders() {
		Map<String, FolderItem> map = newHashMap();
		for (PeopleRow row : people) {
			FolderItem item = map.get(row.senderEmail);
			if (item == null) {
				String key = row.senderEmail;
				item = new FolderItem();

				map.put(key, item);
				item.email = row.senderEmail;
				item.name = row.displayName;
			}
			item.hasUnread |= row.hasNewMail;
			item.timestamp = Math.max(item.timestamp, row.receiveTimestamp);
		}
		List<FolderItem> items = copyToList(map.values());
		// Items are ordered by compareLongs on their timestamps.
		CommonHelpers.sortList(items, new Comparator<FolderItem>() {
			@Override
			public int compare(FolderItem lhs, FolderItem rhs) {
				return CompareUtils.compareLongs(lhs.timestamp, rhs.timestamp);
			}
		});
		return items;
	}

	private void runAsync(Runnable runnable) {
		ThreadUtils.startThread(PeopleCache.class, runnable);
	}

	private static void log(String format, Object... args) {
		Track.me(CATEGORY, format, args);
	}

}
