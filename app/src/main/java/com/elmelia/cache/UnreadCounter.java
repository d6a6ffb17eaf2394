package com.elmelia.cache;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.elmelia.tracking.CountCache;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The folders' unread counts as the special folders, the combined inbox and the sync read them:
 * counts come from the CountCache and are loaded again after a folder's messages or flags change.
 * Flag updates that span several folders run between beginUpdate and endUpdate (begin/end), one at
 * a time.
 */
@Singleton
public class UnreadCounter {
	private final CountCache counts;
	private final ReentrantLock updateLock = new ReentrantLock();

	@Inject
	public UnreadCounter(CountCache counts) {
		this.counts = counts;
	}

	public int getUnreadCount(String email, String folder) {
		// CountCache's count is the folder's unseen messages (its TotalCountLoader); its unread count counts the flagged ones
		Integer count = counts.getCount(email, folder);
		return count == null ? 0 : count;
	}

	public int getTotalUnread(String[] emails, String folder) {
		int total = 0;
		for (String email : emails) {
			total += getUnreadCount(email, folder);
		}
		return total;
	}

	public void refresh(String email, String folder) {
		counts.invalidateCount(email, folder);
		counts.invalidateUnreadCount(email, folder);
	}

	public void notifyFlagChanged(String email, String folder) {
		counts.invalidateUnreadCount(email, folder);
	}

	public void beginUpdate() {
		updateLock.lock();
	}

	public void endUpdate() {
		updateLock.unlock();
	}

	public void begin() {
		beginUpdate();
	}

	public void end() {
		endUpdate();
	}
}
