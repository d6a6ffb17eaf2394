/*
 * Serves messages by position from an in-memory OfflineSessionCache, loading a whole page from the
 * offline store on a miss. getByIndex does the work: a cache hit has its seen flag refreshed from
 * tracking, while a miss reads a page under FolderCounter.LOCK, attaches a tracking entry to each
 * row and stores the rows in the cache at their absolute positions. findIndex and
 * getByIndexInRange are thin entry points that go through getByIndex.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ArrayMaps;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.filter.CountQuery;
import com.elmelia.offline.OfflineSessionCache;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;

public class MessageLoader {
	private OfflineMessageStore messageStore;

	public MessageLoader() {
		messageStore = ServiceLocator.get(OfflineMessageStore.class);
	}

	private static void logBug(String msg, Object... parameters) {
		Track.me("Bug", msg, parameters);
	}

	/**
	 * Called for its side effect of filling the cache, then answers from cache.getThreadId with
	 * the thread id and account, not from the returned message.
	 */
	public int findIndex(String accountId, int num, String[] folderNames, String what, boolean unread, int threadId, CountQuery countQuery, OfflineSessionCache cache) {
		getByIndex(folderNames, what, unread, threadId, num, countQuery, cache);
		return cache.getThreadId(threadId, accountId);
	}

	public MessageInfo getByIndexInRange(String[] folders, String searchQuery, boolean unreadOnly, int threadId, int index, int totalCount, CountQuery countQuery, OfflineSessionCache cache) {
		// After ArrayMaps.difference maps the index, any value outside 0 to totalCount - 1 returns
		// null without touching the cache; with totalCount 10, a mapped value of 10 is rejected.
		index = ArrayMaps.difference(totalCount, index);
		if (index < 0 || index >= totalCount)
			return null;
		return getByIndex(folders, searchQuery, unreadOnly, threadId, index, countQuery, cache);
	}

	public MessageInfo getByIndex(String[] folders, String searchQuery, boolean unreadOnly, int threadId, int num, CountQuery countQuery, OfflineSessionCache cache) {
		// On a cache hit, seen is refreshed from the TrackingOperations entry, so local read/unread
		// changes win over the cached value.
		MessageInfo m = cache.getMessage(threadId, num);
		if (m != null) {
			CachedMessage tracking = TrackingOperations.getTracking(m);
			if (tracking != null) {
				Track.me("MemoryModel", "getByIndex, cached, tracking == null. id = %s, seen = %s -> %s, %s", m.id, m.seen, tracking.isSeen(), m.subject);
				m.seen = tracking.isSeen();
			} else {
				Track.me("MemoryModel", "getByIndex, cached, tracking == null. id = %s, seen = %s, %s", m.id, m.seen, m.subject);
			}
		}
		if (m == null) {
			PageRange r = new PageRange(num);
			logBug("getByMsgNo, range: %s-%s", r.start, r.end);

			List<MessageInfo> tmp;

			// When threadId is not -1 the page end is set to 200 whatever PageRange chose;
			// otherwise the bounds come straight from PageRange.
			synchronized (FolderCounter.LOCK) {
				if (threadId != -1)
					r.end = 200;
				tmp = messageStore.readMessagesPage(folders, searchQuery, unreadOnly, threadId, r.start, r.end, countQuery);

				// Normal ...
				if (!unreadOnly) {
					for (MessageInfo m2 : tmp) {
						CachedMessage tracking = new CachedMessage(m2.getCacheKey(), m2.messageIds.threadId, m2.seen, m2.flagged, m2.answered, countQuery);
						TrackingOperations.setTracking(m2, tracking);
					}
				} else {
					// Unread ...
					for (MessageInfo m2 : tmp) {
						CachedMessage tracking = new CachedMessage(m2.getCacheKey(), m2.messageIds.threadId, m2.seen, m2.flagged, m2.answered, countQuery);
						TrackingOperations.setTracking(m2, tracking);
					}
				}
			}

			logBug("tmp.size() = %s", tmp.size());

			for (int i = 0; i < tmp.size(); i++) {
				MessageInfo m2 = tmp.get(i);
				logBug("tmp[%s] = %s", i, m2);

				if (m2 == null)
					throw new RuntimeException("Offline message is 'null'");

				// Prefer the instance already held by the cache.
				MessageInfo m3 = cache.getMessageByUid(threadId, m2.getCacheKey());
				if (m3 != null)
					m2 = m3;

				// Rows are stored at absolute positions: if the page starts at 50, the fourth row
				// (i = 3) lands at 53, and it is returned only when 53 equals num.
				int num2 = i + r.start;
				cache.putMessage(threadId, num2, m2);
				if (num == num2) {
					m = m2;
				}
			}

		}

		if (m != null) {
			logBug("getByIndex %s, seen = %s, %s", m.id, m.seen, m.subject);
		}
		// Still null when the page read did not cover num, for example when the store returned
		// fewer rows than the range asked for.
		return m;
	}

}
