/*
 * Finds the offline message at a given position in a folder. getByIndex first asks SessionCache;
 * on a hit it refreshes the seen flag from the attached tracking record. On a miss it loads a page
 * from OfflineMessageStore, attaches a CachedMessage to each result while holding
 * FolderCounters.lock, stores every page entry in the cache under its own index, and returns the
 * one at the requested position. getByRange turns a position within a range into a folder index
 * first.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IndexUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.offline.SessionCache;
import com.elmelia.filter.CountQuery;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

public class MessageRangeLoader {

    private OfflineMessageStore messageLoader = ServiceLocator.get(OfflineMessageStore.class);

    public OfflineMailboxMessage getByRange(String[] allFolders, String localCopyFolderName, boolean threaded,
                                            int folderId, int fromIdx, int idx, CountQuery folderInfo, SessionCache cache) {
        int inRangeMessageId = IndexUtils.minus(idx, fromIdx);
        // Only results from 0 to idx - 1 are looked up; anything else returns null.
        if (inRangeMessageId < 0 || inRangeMessageId >= idx) {
            return null;
        }

        return getByIndex(allFolders, localCopyFolderName, threaded, folderId, inRangeMessageId, folderInfo, cache);
    }

    public OfflineMailboxMessage getByIndex(String[] allFolders, String localCopyFolderName, boolean threaded,
                                            int folderId, int id, CountQuery folderInfo, SessionCache cache) {
        OfflineMailboxMessage message = cache.getMessageById(folderId, id);
        if (message != null) {

            CachedMessage tracking = TrackingOperations.getTracking(message);
            // The tracking record's seen value overrides the one stored on the cached message.
            if (tracking != null) {
                Track.me("MemoryModel", "getByIndex, cached, tracking == null. id = %s, seen = %s -> %s, %s", message.id, message.seen, tracking.isSeen(), message.subject);
                message.seen = tracking.isSeen();
            } else {
                Track.me("MemoryModel", "getByIndex, cached, tracking == null. id = %s, seen = %s, %s", message.id, message.seen, message.subject);
            }

        }

        if (message == null) {
            PageRange range = new PageRange(id);
            logBug("getByMsgNo, range: %s-%s", range.start, range.end);

            // Any folderId other than -1 replaces the computed page end with 200.
            if (folderId != -1) {
                range.end = 200;
            }

            List<OfflineMailboxMessage> tmp = null;
            // The search and attaching tracking to each result happen together under
            // FolderCounters.lock.
            synchronized (FolderCounters.lock) {

                tmp = messageLoader.searchMessages(allFolders, localCopyFolderName, threaded, folderId,
                        range.start, range.end, folderInfo);

                // Both branches build the same CachedMessage, so threaded does not change the
                // tracking attached.
                if (!threaded) {
                    for (OfflineMailboxMessage m : tmp) {
                        CachedMessage cachedMessage = new CachedMessage(m.getKey(), m.extra.threadId, m.seen, m.flagged2, m.answeredFlag, folderInfo);
                        TrackingOperations.setTracking(m, cachedMessage);
                    }
                } else {
                    for (OfflineMailboxMessage m : tmp) {
                        CachedMessage tracking = new CachedMessage(m.getKey(), m.extra.threadId, m.seen, m.flagged2, m.answeredFlag, folderInfo);
                        TrackingOperations.setTracking(m, tracking);
                    }
                }
            }

            logBug("tmp.size() = %s", tmp.size());
            for (int i = 0; i < tmp.size(); ++i) {
                OfflineMailboxMessage item = tmp.get(i);

                logBug("tmp[%s] = %s", i, item);
                // A null result aborts the fill with an exception; entries before it are already
                // cached.
                if (item == null) {
                    throw new RuntimeException("Offline message is 'null'");
                }

                // An instance already cached under the same key is kept in place of the freshly
                // loaded one.
                OfflineMailboxMessage offlineMailboxMessage = cache.getMessageByKey(folderId, item.getKey());
                if (offlineMailboxMessage != null) {
                    item = offlineMailboxMessage;
                }

                // Page entries are indexed from range.start: with start 100, the fourth result (i
                // = 3) is cached at 103 and returned if id is 103. If id falls outside the page,
                // null is returned.
                int messageIdx = range.start + i;
                cache.putMessage(folderId, messageIdx, item);
                if (id == messageIdx) {
                    message = item;
                }
            }
        }

        if (message != null) {
            Track.me("Bug", "getByIndex %s, seen = %s, %s", message.id, message.seen, message.subject);
        }

        return message;
    }

    private static void logBug(String s, Object... objects) {
        Track.me("Bug", s, objects);
    }

}
