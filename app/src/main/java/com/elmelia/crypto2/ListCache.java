/*
 * Keeps per-message lists of SignatureResult in memory, keyed by message key, for at most two keys
 * at a time. Eviction is least-recently-used, by a timestamp that get refreshes and a new put
 * sets. put either stores a new list or merges into the existing one, then passes the key to the
 * ValueListener service. All public methods are synchronized on the cache instance.
 */
package com.elmelia.crypto2;

import static com.jalnetor.commons.utils.CommonHelpers.emptyList;
import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;
import static com.jalnetor.commons.utils.CommonHelpers.firstOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.minWith;
import static com.jalnetor.commons.utils.CommonHelpers.newHashMap;

import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.helpers.AppHelper;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListCache {
    /**
     * Once a put makes the map hold more than this many keys, the entry with the oldest timestamp
     * is dropped.
     */
    private static final int MAX_ENTRIES = 2;

    public ListCache() {
        entries = newHashMap();
    }

    private static class CacheEntry {
        public String key;
        public long timestamp;
        public List<SignatureResult> items;

        /**
         * Orders entries by ascending timestamp, so minWith in evictOldest picks the least
         * recently used one.
         */
        public static Comparator<CacheEntry> BY_TIMESTAMP = new Comparator<ListCache.CacheEntry>() {
            @Override
            public int compare(CacheEntry object1, CacheEntry object2) {
                return CompareUtils.compare(object1.timestamp, object2.timestamp);
            }
        };
    }

    private Map<String, CacheEntry> entries;

    /**
     * Only called from put when the map holds more than MAX_ENTRIES keys, so minWith has an entry
     * to return.
     */
    private void evictOldest() {
        CacheEntry item = minWith(entries.values(), CacheEntry.BY_TIMESTAMP);
        entries.remove(item.key);
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A hit refreshes the entry's timestamp, so reading keeps a key from eviction; a miss returns
     * an empty list and adds no entry.
     */
    public synchronized List<SignatureResult> get(String messageKey) {
        CacheEntry entry = entries.get(messageKey);

        List<SignatureResult> list;
        if (entry == null) {
            list = emptyList();
        } else {
            entry.timestamp = currentTime();
            list = entry.items;
        }

        return list;
    }

    public synchronized void put(String messageKey, List<SignatureResult> list) {
        CacheEntry entry = entries.get(messageKey);

        // On the first put for a key, the caller's list object itself is stored, and later puts
        // add to that same list in place.
        if (entry == null) {
            entry = new CacheEntry();
            entry.timestamp = currentTime();
            entry.items = list;
            entry.key = messageKey;
            entries.put(messageKey, entry);
        } else {
            // Stored items whose userId equals that of the first new item are removed before
            // appending. For example, stored [u1, u2] plus new [u1'] gives [u2, u1']; an empty new
            // list removes nothing.
            SignatureResult first = firstOrNull(list);
            if (first != null) {
                Iterator<SignatureResult> iterator = entry.items.iterator();
                while (iterator.hasNext()) {
                    boolean same = equalsNullable(iterator.next().userId, first.userId);
                    if (same) {
                        iterator.remove();
                    }
                }
            }
            entry.items.addAll(list);
        }

        // Example: with keys A (older) and B present, putting C makes three keys, so A is evicted.
        boolean need = entries.size() > MAX_ENTRIES;
        if (need) {
            evictOldest();
        }

        // The listener is called while the cache lock is still held.
        ValueListener service = AppHelper.getService(ValueListener.class);
        service.onValue(messageKey);
    }

    public synchronized void remove(String messageKey) {
        entries.remove(messageKey);
    }
}
