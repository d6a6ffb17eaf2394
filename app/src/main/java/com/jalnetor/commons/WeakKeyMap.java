/*
 * Chained hash table in which each WeakEntry is a WeakReference to its key. Every entry is
 * registered on one ReferenceQueue shared by all instances. A daemon thread in QueueCleaner blocks
 * on that queue and, once a key is collected, unlinks its entry through expungeEntry while holding
 * the map's lock. The public map operations are synchronized on the map; the views from entrySet,
 * keySet and values delegate back to it. Their iterators use HashIterator, which skips cleared
 * entries and fails fast through modCount. A null key is flagged with nullKey and always lives in
 * bucket 0.
 */
package com.jalnetor.commons;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Map implementation with weak keys. Keys are matched by identity.
 */
public class WeakKeyMap<K, V> extends BaseMap<K, V> implements Map<K, V> {

    private static final int DEFAULT_CAPACITY = 16;
    /**
     * Fixed-point load factor in ten-thousandths, so the default 0.75 is stored as 7500.
     */
    private final int loadFactor;
    private final ReferenceQueue<?> queue;
    /**
     * Bumped on each structural change; HashIterator compares it to detect modification during
     * iteration.
     */
    volatile int modCount;
    /**
     * Buckets of singly linked chains; the length is never zero, which keeps the modulo bucket
     * math defined.
     */
    WeakEntry<K, V>[] table;
    /**
     * Counts linked entries, including ones whose key was collected but not yet expunged by the
     * cleaner thread.
     */
    int size;
    /**
     * When size exceeds this after an insert, put doubles the table.
     */
    private int threshold;

    public WeakKeyMap() {
        this(DEFAULT_CAPACITY);
    }

    public WeakKeyMap(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException();
        }
        this.size = 0;
        // A requested capacity of 0 becomes 1, so later (hash % table.length) never divides by
        // zero.
        this.table = newEntryArray(capacity == 0 ? 1 : capacity);
        this.loadFactor = (int) (10000 * 0.75f);
        updateThreshold();
        this.queue = QueueCleaner.getQueue();
    }

    public WeakKeyMap(int capacity, float loadFactor) {
        // Written as !(loadFactor > 0) so that NaN is rejected as well as zero and negatives.
        if (capacity < 0 || !(loadFactor > 0.0f)) {
            throw new IllegalArgumentException();
        }
        this.size = 0;
        this.table = newEntryArray(capacity == 0 ? 1 : capacity);
        this.loadFactor = (int) (10000 * loadFactor);
        updateThreshold();
        this.queue = QueueCleaner.getQueue();
    }

    public WeakKeyMap(Map<? extends K, ? extends V> map) {
        // Sizes the table from the source. For example, a 4-entry map gets 11 buckets and a
        // 10-entry map gets 20.
        this(map.size() < 6 ? 11 : map.size() * 2);
        putMapEntries(map);
    }

    private void putMapEntries(Map<? extends K, ? extends V> map) {
        // A source whose entrySet() returns null adds nothing; otherwise insertion is delegated to
        // BaseMap.putAll.
        if (map.entrySet() == null) {
            return;
        }
        super.putAll(map);
    }

    private boolean keyMatches(Object key, WeakEntry<K, V> entry) {
        // Compares against the referent. A collected entry returns null here, so a non-null key
        // can never match it.
        return key == entry.get();
    }

    private static <K, V> WeakEntry<K, V>[] newEntryArray(int size) {
        return new WeakEntry[size];
    }

    private void updateThreshold() {
        // Example: 16 buckets × 7500 / 10000 = 12. The long product keeps length × loadFactor from
        // overflowing int.
        threshold = (int) (((long) table.length * loadFactor) / 10000);
    }

    /**
     * Called from the cleaner thread; synchronizing on the map keeps it from interleaving with the
     * synchronized map operations.
     */
    private synchronized void expungeEntry(WeakEntry<K, V> entry) {
        unlinkEntry(entry);
    }

    /**
     * Doubles the table and relinks every entry. Each entry is inserted at the head of its new
     * chain, so order within a bucket is reversed.
     */
    private void rehash() {
        int newCapacity = table.length << 1;
        if (newCapacity == 0) {
            newCapacity = 1;
        }
        WeakEntry<K, V>[] newTable = newEntryArray(newCapacity);
        int i = table.length;
        WeakEntry<K, V> entry;
        for (int i1 = 0; i1 < i; i1++) {
            entry = table[i1];
            while (entry != null) {
                int index;
                if (entry.nullKey) {
                    index = 0;
                } else {
                    // Uses the hash cached at insertion, because the key itself may already be
                    // gone. Masking the sign bit keeps the index non-negative.
                    index = (entry.hash & 0x7FFFFFFF) % newCapacity;
                }
                WeakEntry<K, V> next = entry.next;
                entry.next = newTable[index];
                newTable[index] = entry;
                entry = next;
            }
        }
        table = newTable;
        updateThreshold();
    }

    /**
     * Same bucket math as put and remove. A null key is searched only in bucket 0 and is matched
     * by the nullKey flag, since a cleared referent also reads as null.
     */
    WeakEntry<K, V> findEntry(Object key) {
        onAccess();
        WeakEntry<K, V> entry;
        WeakEntry<K, V> result;
        if (key != null) {
            int index = (key.hashCode() & 0x7FFFFFFF) % table.length;
            entry = table[index];
            while (true) {
                if (entry == null) {
                    result = null;
                    break;
                }
                if (keyMatches(key, entry)) {
                    result = entry;
                    break;
                }
                entry = entry.next;
            }
        } else {
            entry = table[0];
            while (true) {
                if (entry == null) {
                    result = null;
                    break;
                }
                if (entry.nullKey) {
                    result = entry;
                    break;
                }
                entry = entry.next;
            }
        }
        return result;
    }

    // Hook invoked before each access; does nothing here.
    void onAccess() {
    }

    // Removes the given entry from its bucket.
    void unlinkEntry(WeakEntry<K, V> entry) {
        WeakEntry<K, V> prev = null;
        // Locates the bucket from the cached hash. If the entry is no longer linked, for example
        // because remove() already took it out, the loop finds nothing and size is left unchanged.
        // A later expunge of an explicitly removed entry is therefore harmless.
        int index = (entry.hash & 0x7FFFFFFF) % table.length;
        WeakEntry<K, V> current = table[index];
        while (current != null) {
            if (entry != current) {
                prev = current;
                current = current.next;
                continue;
            }
            modCount++;
            if (prev == null) {
                table[index] = current.next;
            } else {
                prev.next = current.next;
            }
            size--;
            break;
        }
    }

    @Override
    public synchronized void clear() {
        // Only a non-empty map counts as modified. The discarded entries stay registered on the
        // queue, and their later expunge finds nothing to unlink.
        if (size > 0) {
            size = 0;
            Arrays.fill(table, null);
            modCount++;
        }
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return findEntry(key) != null;
    }

    @Override
    public synchronized boolean containsValue(Object value) {
        onAccess();
        // Full scan of every bucket. Entries whose key was collected are skipped, so their values
        // no longer count as present. Non-null values are compared with equals; null is matched by
        // reference.
        if (value != null) {
            int i = table.length;
            while (--i >= 0) {
                WeakEntry<K, V> entry = table[i];
                while (entry != null) {
                    if (entry.get() == null && !entry.nullKey) {
                        entry = entry.next;
                        continue;
                    }
                    if (value.equals(entry.value)) {
                        return true;
                    }
                    entry = entry.next;
                }
            }
        } else {
            int i = table.length;
            while (--i >= 0) {
                WeakEntry<K, V> entry = table[i];
                while (entry != null) {
                    if (entry.get() == null && !entry.nullKey) {
                        entry = entry.next;
                        continue;
                    }
                    if (entry.value == null) {
                        return true;
                    }
                    entry = entry.next;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized Set<Map.Entry<K, V>> entrySet() {
        onAccess();
        // Builds a new view object on each call, unlike keySet and values, which are created once
        // and reused.
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public void clear() {
                WeakKeyMap.this.clear();
            }

            @Override
            public boolean contains(Object o) {
                if (o instanceof Map.Entry) {
                    WeakEntry<K, V> entry = WeakKeyMap.this.findEntry(((Map.Entry<K, V>) o).getKey());
                    if (entry != null) {
                        if (entry.get() == null && !entry.nullKey) {
                            return false;
                        }
                        // Identity lookup finds the candidate, then WeakEntry.equals requires both
                        // the key and the value to be equal to the given entry.
                        return o.equals(entry);
                    }
                }
                return false;
            }

            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new HashIterator<>(new WeakEntry.EntryMapper<Map.Entry<K, V>, K, V>() {
                    @Override
                    public Map.Entry<K, V> transform(Map.Entry<K, V> entry) {
                        // The iterator yields the stored WeakEntry objects themselves, so setValue
                        // on them writes straight into the map.
                        return entry;
                    }
                });
            }

            @Override
            public boolean remove(Object o) {
                boolean result;
                if (contains(o)) {
                    // Removal goes through the map's own remove, which takes the map lock.
                    WeakKeyMap.this.remove(((Map.Entry<K, V>) o).getKey());
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public int size() {
                return WeakKeyMap.this.size();
            }
        };
    }

    @Override
    public synchronized V get(Object key) {
        onAccess();
        V result;
        WeakEntry<K, V> entry;
        // Repeats findEntry's lookup inline and returns the stored value, or null when the key is
        // absent. A null result does not distinguish an absent key from a key mapped to null.
        if (key != null) {
            int index = (key.hashCode() & 0x7FFFFFFF) % table.length;
            for (entry = table[index]; entry != null; entry = entry.next) {
                if (!keyMatches(key, entry)) {
                    continue;
                }
                result = entry.value;
                return result;
            }
            result = null;
            return result;
        } else {
            for (entry = table[0]; entry != null; entry = entry.next) {
                if (entry.nullKey) {
                    result = entry.value;
                    return result;
                }
            }
            return null;
        }
    }

    @Override
    public synchronized boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public synchronized Set<K> keySet() {
        onAccess();

        // Created once and reused on later calls; the view holds no data of its own.
        if (keySet == null) {
            keySet = new AbstractSet<K>() {
                @Override
                public void clear() {
                    WeakKeyMap.this.clear();
                }

                @Override
                public boolean contains(Object o) {
                    return WeakKeyMap.this.containsKey(o);
                }

                @Override
                public Iterator<K> iterator() {
                    return new HashIterator<>(new WeakEntry.EntryMapper<K, K, V>() {
                        @Override
                        public K transform(Map.Entry<K, V> entry) {
                            return entry.getKey();
                        }
                    });
                }

                @Override
                public boolean remove(Object o) {
                    boolean result;
                    if (WeakKeyMap.this.containsKey(o)) {
                        WeakKeyMap.this.remove(o);
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                }

                @Override
                public int size() {
                    return WeakKeyMap.this.size();
                }


                @Override
                public Object[] toArray() {
                    // Copies through the iterator, so keys already collected are left out. size()
                    // serves only as a capacity hint, because it may still count stale entries.
                    Collection<K> collection = new ArrayList<K>(size());
                    for (K key : this) {
                        collection.add(key);
                    }
                    return collection.toArray();
                }

                @Override
                public <T> T[] toArray(T[] array) {
                    Collection<K> collection = new ArrayList<K>(size());
                    for (K key : this) {
                        collection.add(key);
                    }
                    return collection.toArray(array);
                }
            };
        }
        return keySet;
    }

    @Override
    public synchronized V put(K key, V value) {
        // Looks for an entry holding this exact key. If one is found, its value is replaced and
        // the old value returned; otherwise a new entry is linked.
        int index;
        WeakEntry<K, V> entry;
        onAccess();
        if (key != null) {
            index = (key.hashCode() & 0x7FFFFFFF) % table.length;
            entry = table[index];
            while (entry != null) {
                // Look for preexisting entry for key.
                if (keyMatches(key, entry)) {
                    break;
                }
                entry = entry.next;
            }
        } else {
            index = 0;
            entry = table[0];
            while (entry != null) {
                if (entry.nullKey) {
                    break;
                }
                entry = entry.next;
            }
        }

        V oldValue;
        // Check if we found an existing entry.
        if (entry == null) {
            // No entry found. Add new one.
            modCount++;
            // Check if table should be rehashed.
            if (++size > threshold) {
                rehash();
                // Recompute the bucket index
                if (key != null) {
                    index = (key.hashCode() & 0x7FFFFFFF) % table.length;
                } else {
                    index = 0;
                }
            }
            // Link the new entry at the head of its bucket
            WeakEntry<K, V> newEntry = new WeakEntry<>(this, key, value, (ReferenceQueue<K>) queue);
            newEntry.next = table[index];
            table[index] = newEntry;
            oldValue = null;
        } else {
            // Entry found. Set its value.
            oldValue = entry.value;
            entry.value = value;
        }
        return oldValue;
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> map) {
        putMapEntries(map);
    }

    @Override
    public synchronized V remove(Object key) {
        int index = 0;
        WeakEntry<K, V> entry;
        onAccess();

        // Tracks the predecessor so the match can be unlinked from the singly linked chain. For a
        // null key, index stays 0.
        WeakEntry<K, V> prev = null;
        if (key != null) {
            // Compute the bucket index
            index = (key.hashCode() & 0x7FFFFFFF) % table.length;

            entry = table[index];
            while (entry != null) {
                if (keyMatches(key, entry)) {
                    break;
                }
                prev = entry;
                entry = entry.next;
            }
        } else {
            entry = table[0];
            while (entry != null) {
                if (entry.nullKey) {
                    break;
                }
                prev = entry;
                entry = entry.next;
            }
        }

        V oldValue;
        // Check if we found an existing entry.
        if (entry != null) {
            // Entry found. Delete it.
            modCount++;
            if (prev == null) {
                table[index] = entry.next;
            } else {
                prev.next = entry.next;
            }
            size--;
            oldValue = entry.value;
        } else {
            // No entry found. Return null.
            oldValue = null;
        }
        return oldValue;
    }

    @Override
    public synchronized int size() {
        // May include entries whose key has been collected but which the cleaner has not yet
        // expunged.
        onAccess();
        return size;
    }

    @Override
    public synchronized Collection<V> values() {
        onAccess();

        // Created once and reused; every operation on it reads through to the map.
        if (valuesCollection == null) {
            valuesCollection = new AbstractCollection<V>() {
                @Override
                public void clear() {
                    WeakKeyMap.this.clear();
                }

                @Override
                public boolean contains(Object o) {
                    return WeakKeyMap.this.containsValue(o);
                }

                @Override
                public Iterator<V> iterator() {
                    return new HashIterator<>(new WeakEntry.EntryMapper<V, K, V>() {
                        @Override
                        public V transform(Map.Entry<K, V> entry) {
                            return entry.getValue();
                        }
                    });
                }

                @Override
                public int size() {
                    return WeakKeyMap.this.size();
                }

            };
        }
        return valuesCollection;
    }

    /**
     * hash is cached at construction because the key can disappear. owner lets expunge reach the
     * map that must unlink this entry.
     */
    private static final class WeakEntry<K, V> extends WeakReference<K> implements Map.Entry<K, V> {
        boolean nullKey;
        int hash;
        V value;
        WeakEntry<K, V> next;
        private WeakKeyMap<K, V> owner;

        WeakEntry(WeakKeyMap<K, V> owner, K key, V value, ReferenceQueue<K> queue) {
            super(key, queue);
            this.owner = owner;
            nullKey = key == null;
            hash = !nullKey ? key.hashCode() : 0;
            this.value = value;
        }

        public void expunge() {
            owner.expungeEntry(this);
        }

        @Override
        public boolean equals(Object object) {
            boolean result = false;
            if (object instanceof Map.Entry) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
                K key = super.get();
                // Compares keys with equals, not by identity as map lookups do. A cleared key
                // matches only an entry whose key is null.
                if ((key == null ? key == entry.getKey() : key.equals(entry.getKey()))
                        && (value == null ? value == entry.getValue() : value.equals(entry.getValue()))) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public K getKey() {
            return super.get();
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            int storedHash = hash;
            // Stored key hash XOR value hash. Because the key hash is cached, this stays stable
            // after the key is collected.
            return storedHash ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public V setValue(V expectedValue) {
            V oldValue = value;
            value = expectedValue;
            return oldValue;
        }

        @Override
        public String toString() {
            return super.get() + "=" + value;
        }

        interface EntryMapper<R, K, V> {
            R transform(Map.Entry<K, V> entry);
        }
    }

    /**
     * Walks buckets in index order and each chain front to back. nextKey holds a strong reference
     * to the upcoming key, so it cannot be collected between hasNext and next.
     */
    class HashIterator<R> implements Iterator<R> {

        final WeakEntry.EntryMapper<R, K, V> transformer;
        private int index = 0;
        private int expectedModCount;
        private WeakEntry<K, V> lastReturned;
        private WeakEntry<K, V> nextEntry;
        private K nextKey;

        HashIterator(WeakEntry.EntryMapper<R, K, V> transformer) {
            this.transformer = transformer;
            expectedModCount = modCount;
        }

        @Override
        public boolean hasNext() {
            boolean result = true;
            // Fast path: an entry has already been found and its key pinned by a previous call.
            if (nextEntry != null && (nextKey != null || nextEntry.nullKey)) {
                return result;
            }
            while (true) {
                if (nextEntry == null) {
                    // Advances index to the next non-empty bucket; running off the end means
                    // iteration is finished.
                    while (index < table.length && (nextEntry = table[index++]) == null) {
                    }
                    if (nextEntry == null) {
                        return false;
                    }
                }
                nextKey = nextEntry.get();
                // Skips entries whose key was collected but not yet expunged; null-key entries are
                // kept.
                if (nextKey != null || nextEntry.nullKey) {
                    break;
                }
                nextEntry = nextEntry.next;
            }
            return result;
        }

        @Override
        public R next() {
            R result;

            // Fails fast if the map changed since this iterator was created or last removed an
            // element.
            if (expectedModCount != modCount) {
                throw new ConcurrentModificationException();
            }

            if (hasNext()) {
                lastReturned = nextEntry;
                nextEntry = lastReturned.next;
                result = transformer.transform(lastReturned);
                // Dropping the pinned key forces the next hasNext to read and validate the
                // following entry.
                nextKey = null;
            } else {
                throw new NoSuchElementException();
            }
            return result;
        }

        @Override
        public void remove() {
            if (expectedModCount != modCount) {
                throw new ConcurrentModificationException();
            }
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            // The iterator methods are not synchronized, so unlinking takes the map lock
            // explicitly.
            synchronized (WeakKeyMap.this) {
                unlinkEntry(lastReturned);
            }
            lastReturned = null;
            // unlinkEntry bumped modCount once; matching it here keeps this iterator valid for
            // further calls.
            expectedModCount++;
        }
    }

    // Shared reference queue drained by a background thread that expunges collected entries.
    private static class QueueCleaner {
        /**
         * Created lazily on first use and shared by every map; the draining thread is started only
         * once, alongside it.
         */
        private static ReferenceQueue<Object> queue;

        public static synchronized ReferenceQueue<?> getQueue() {
            if (queue == null) {
                queue = new ReferenceQueue<Object>();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processQueue(queue);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                ThreadUtils.setThreadName(thread, WeakKeyMap.class);
                // A daemon thread does not keep the JVM alive.
                thread.setDaemon(true);
                thread.start();
            }
            return queue;
        }

        /**
         * Blocks on queue.remove() and expunges each dequeued entry from its owning map. The cast
         * relies on only WeakEntry objects being registered on this queue. The loop never returns;
         * an interrupt ends the thread with a RuntimeException.
         */
        protected static void processQueue(ReferenceQueue<Object> queue) throws InterruptedException {
            while (true) {
                WeakEntry<?, ?> entry = (WeakEntry<?, ?>) queue.remove();
                entry.expunge();
                Track.me("GC", "Poll Queue. 1 entry removed.");
            }
        }
    }

}
