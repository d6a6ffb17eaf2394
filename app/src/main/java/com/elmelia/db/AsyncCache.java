/*
 * Two-level cache that answers get() from a bounded LRU map or a caller-supplied WeakHashMap, and
 * on a miss returns null while a single background thread runs load() for the key. When the load
 * finishes, the value is stored in both maps and the listener registered for that key is called on
 * the background thread. The pendingListeners map, guarded by the instance lock, marks keys with a
 * load in flight, so a second miss only swaps the listener instead of starting another load.
 */
package com.elmelia.db;

import com.jalnetor.commons.utils.CoreUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AsyncCache<Key, Value> {
    /**
     * One worker thread, so loads run one at a time in the order they were submitted.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    /**
     * Holds at most one listener per pending key, held weakly so a listener that has been
     * collected is simply not called.
     */
    private Map<Key, WeakReference<ValueListener<Key, Value>>> pendingListeners = CoreUtils.newHashMap();
    private LruCache<Key, Value> lruCache;
    private WeakHashMap<Key, Value> weakCache;

    public AsyncCache(int lruSize, WeakHashMap<Key, Value> weakCache) {
        this.lruCache = new LruCache<Key, Value>(lruSize);
        this.weakCache = weakCache;
    }

    private void store(Key key, Value value) {
        lruCache.put(key, value);
        weakCache.put(key, value);
    }

    private void finishLoad(Key key) {
        // runs on the executor thread
        Value value;
        try {
            value = load(key);
        } catch (RuntimeException e) {
            // a failed load clears the pending entry so a later get() can try again
            synchronized (this) {
                pendingListeners.remove(key);
            }
            throw e;
        }

        WeakReference<ValueListener<Key, Value>> weakRef;
        synchronized (this) {
            weakRef = pendingListeners.remove(key);
            store(key, value);
        }

        // The listener is called after the lock is released; if it has been collected, nothing is
        // called.
        ValueListener<Key, Value> l = weakRef.get();
        if (l != null) {
            l.onValueLoaded(key, value);
        }
    }

    private boolean isPending(Key key) {
        return pendingListeners.containsKey(key);
    }

    /**
     * Returns null here, and that null is then stored in both maps like any loaded value.
     */
    protected Value load(Key key) {
        return null;
    }

    public synchronized Value get(final Key key, ValueListener<Key, Value> l) {
        if (lruCache.containsKey(key)) {
            return lruCache.get(key);
        }

        if (weakCache.containsKey(key)) {
            Value value = weakCache.get(key);
            // the weak entry may have been collected in between
            if (weakCache.containsKey(key)) {
                store(key, value);
                return value;
            }
        }

        final WeakReference<ValueListener<Key, Value>> weakRef = CoreUtils.weakReferenceTo(l);
        // A load is already running, so only the listener is replaced and just the most recent
        // caller for this key is notified.
        if (isPending(key)) {
            pendingListeners.put(key, weakRef);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    finishLoad(key);
                }
            };

            pendingListeners.put(key, weakRef);

            executor.submit(runnable);
        }

        return null;
    }

    public interface ValueListener<Key, Value> {
        void onValueLoaded(Key key, Value value);
    }
}
