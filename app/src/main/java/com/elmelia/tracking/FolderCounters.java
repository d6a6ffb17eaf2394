/*
 * Keeps a lazily loaded total count and unread count for one folder, or for a combined set of
 * inbox folders under a fixed name and folder id. Each count is computed on first read and then
 * kept in memory, shifted by deltas until a reset clears its loaded flag, after which the next
 * read recomputes it. Every adjustment or reset also clears entries in the shared CountCache and
 * notifies listeners looked up through MailUtils.
 */
package com.elmelia.tracking;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.parsing.MailUtils;
import com.elmelia.counters.FolderCounter;
import com.elmelia.filter.CountQuery;

import java.util.List;

/**
 * Provides lazy counting functionality for specified folder
 */
public class FolderCounters {
	// to sync with threads for counters loading
	public static final Object lock = FolderCounter.LOCK;

	private String name;
	private String folderId;
	/**
	 * Folder names handed to the count queries: one entry for a single folder, or every inbox for
	 * the combined view.
	 */
	private String[] folders;

	private int count = 0;
	private int unreadCount = 0;
	/**
	 * These loaded flags decide whether a getter recomputes and whether adjust applies a delta.
	 */
	private boolean countLoaded;
	private boolean unreadLoaded;

	public FolderCounters(String name, String folderId) {
		this.name = name;
		folders = CollectionUtils.arrayOf(new String[] { name });
		this.folderId = folderId;
	}

	public FolderCounters(List<String> inboxes) {
		this.name = "combined-inbox@";
		folders = CollectionUtils.toArray(inboxes, String.class);
		folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
	}

	public int getCount() {
		if (!countLoaded)
			loadCount();
		trace("%s, %s, count = %s", name, folderId, count);

		return count;
	}

	public int getUnreadCount() {
		if (!unreadLoaded)
			loadUnreadCount();
		trace("%s, %s, unreadCount = %s", name, folderId, unreadCount);
		return unreadCount;
	}

	private void loadCount() {
		CountQuery folder = TrackingOperations.getFolderTracker(name, folderId);
		count = MailUtils.getFolderIndex().countSearchInternal(folders, folderId, false, -1, folder);
		countLoaded = true;
	}

	private void loadUnreadCount() {
		unreadCount = FolderStats.count(folders, folderId, true, false);
		unreadLoaded = true;
	}

	/**
	 * Deltas are dropped for a count not yet loaded, because the next read computes it fresh. For
	 * example, adjust(1, -1) before any getUnreadCount leaves the unread count unloaded.
	 */
	public void adjust(int totalDelta, int unreadDelta) {
		if (countLoaded)
			adjustCount(totalDelta);
		if (unreadLoaded)
			adjustUnread(unreadDelta);
	}

	public void adjustUnread(int delta) {
		if (unreadLoaded) {
			this.unreadCount += delta;
			notifyUnreadChanged();
		}
	}

	public void adjustCount(int delta) {
		if (countLoaded) {
			this.count += delta;
			notifyCountChanged();
		}
	}

	/**
	 * Values are not zeroed, because clearing the flags is enough to make the getters reload.
	 */
	public void resetAll() {
		// reset cache to uninitialized state
		countLoaded = false;
		unreadLoaded = false;
		notifyCountChanged();
		notifyUnreadChanged();
	}

	public void resetCount() {
		// reset cache to uninitialized state
		countLoaded = false;
		notifyCountChanged();
	}

	public void resetUnread() {
		// reset cache to uninitialized state
		unreadLoaded = false;
		notifyUnreadChanged();
	}

	private void notifyUnreadChanged() {
		getCache().invalidateCount(name, folderId);
		MailUtils.getService(UnreadChangeListener.class).onUnreadChanged();
	}

	private void notifyCountChanged() {
		getCache().invalidateUnreadCount(name, folderId);
		MailUtils.getService(FolderCountListener.class).onFolderCountChanged(name, folderId);
	}

	private CountCache getCache() {
		return MailUtils.getStorage();
	}

	private static void trace(String format, Object... args) {
		if (Track.isDisabled("MemoryModel"))
			return;
		Track.me("MemoryModel", "[XCounters] %s", String.format(format, args));
	}
}
