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
 * An entry in this map is removed when its key is no longer in ordinary use. Stale entries are removed by a shared
 * background thread.
 */

public class WeakKeyHashMap<K, V> extends BaseMap<K, V> implements Map<K, V> {

	/**
	 * Initial bucket count used by the no-argument constructor.
	 */
	private static final int DEFAULT_CAPACITY = 16;

	/**
	 * Holds one reference queue shared by every map, plus one thread that drains it, both created
	 * on first use.
	 */
	private static class ReferenceCleaner {

		private static ReferenceQueue<Object> sharedQueue;

		/**
		 * Synchronized so that maps built at the same time still get a single queue and a single
		 * cleaner thread.
		 */
		public static synchronized ReferenceQueue<?> getQueue() {
			if (sharedQueue == null) {
				// create shared queue and cleanup thread for it
				sharedQueue = new ReferenceQueue<Object>();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							cleanLoop(sharedQueue);
						} catch (InterruptedException e) {
							// An interrupt is rethrown unchecked, which ends the cleaner thread.
							throw new RuntimeException(e);
						}
					}
				});
				ThreadUtils.setThreadName(thread, WeakKeyHashMap.class);
				thread.setDaemon(true);
				thread.start();
			}
			return sharedQueue;
		}

		/**
		 * Only WeakEntry objects are registered with this queue, so the cast always holds.
		 */
		protected static void cleanLoop(ReferenceQueue<Object> queue) throws InterruptedException {
			// Blocks until a reference has been queued, then removes its entry from the owning map
			while (true) {
				WeakEntry<?, ?> entry = (WeakEntry<?, ?>) queue.remove();
				// expunge goes through the owning map's synchronized expungeEntry, so the unlink
				// never overlaps a map operation.
				entry.expunge();
				Track.me("GC", "Poll Queue. 1 entry removed.");
			}
		}
	}

	/**
	 * Walks the buckets in index order. Entries whose key has been cleared are skipped, unless the
	 * entry holds a real null key. nextKey keeps a strong reference to the key, so it cannot be
	 * collected between hasNext() and next().
	 */
	class HashIterator<R> implements Iterator<R> {

		HashIterator(WeakEntry.EntryTransform<R, K, V> transform) {
			this.transform = transform;
			expectedModCount = modCount;
		}

		private WeakEntry<K, V> lastEntry, nextEntry;

		private K nextKey;

		private int index = 0, expectedModCount;

		final WeakEntry.EntryTransform<R, K, V> transform;

		public boolean hasNext() {
			// A search is needed when nothing is pending, or when next() has released the pinned
			// key of the pending entry.
			if (nextEntry == null || (nextKey == null && !nextEntry.keyIsNull)) {
				for (;;) {
					if (nextEntry != null) {
						// Continue accessing chain
						nextKey = nextEntry.get();
						if (nextKey != null || nextEntry.keyIsNull)
							return true;
						nextEntry = nextEntry.next;
					} else {
						// Find next chain
						while ((index < table.length) && ((nextEntry = table[index++]) == null)) {
						}
						if (nextEntry != null) {
							// Found start of next chain
							nextKey = nextEntry.get();
							if (nextKey != null || nextEntry.keyIsNull)
								return true;
							nextEntry = nextEntry.next;
						} else {
							// There are no more chains
							return false;
						}
					}
				}
			}
			// Non-null nextEntry's value was known at last hasNext() or next()
			return true;
		}

		public R next() {
			// Fail-fast check against changes made outside this iterator. hasNext() does not
			// check.
			if (expectedModCount != modCount)
				throw new ConcurrentModificationException();

			if (!hasNext())
				throw new NoSuchElementException();

			lastEntry = nextEntry;
			nextEntry = lastEntry.next;
			R res = transform.transform(lastEntry);
			// Drops the strong reference so the returned key can be collected again.
			nextKey = null;
			return res;
		}

		public void remove() {
			if (expectedModCount != modCount)
				throw new ConcurrentModificationException();
			if (lastEntry == null)
				throw new IllegalStateException();
			synchronized (WeakKeyHashMap.this) {
				removeEntry(lastEntry);
			}
			lastEntry = null;
			// removeEntry bumped modCount, so this keeps the iterator in step and the next call
			// does not throw.
			expectedModCount++;
		}
	}

	/**
	 * The entry is itself the weak reference to its key. The hash is cached so the entry can still
	 * be found and unlinked after the key is cleared.
	 */
	private static final class WeakEntry<K, V> extends WeakReference<K> implements Map.Entry<K, V> {

		/**
		 * get() returns null both for a null key and for a cleared key, so this flag tells the two
		 * apart.
		 */
		boolean keyIsNull;

		int hash;

		V value;

		WeakEntry<K, V> next;

		/**
		 * Lets the shared cleaner thread route a queued entry back to the map that owns it.
		 */
		private WeakKeyHashMap<K, V> owner;

		WeakEntry(WeakKeyHashMap<K, V> owner, K key, V value, ReferenceQueue<K> queue) {
			super(key, queue);
			this.owner = owner;
			this.keyIsNull = key == null;
			// A null key hashes to 0 and always lives in bucket 0.
			this.hash = keyIsNull ? 0 : key.hashCode();
			this.value = value;
		}

		public void expunge() {
			this.owner.expungeEntry(this);
		}

		public boolean equals(Object object) {
			if (!(object instanceof Entry))
				return false;
			Entry<?, ?> entry = (Entry<?, ?>) object;
			K key = super.get();
			return (key == null ? key == entry.getKey() : key.equals(entry.getKey()))
					&& (value == null ? value == entry.getValue() : value.equals(entry.getValue()));
		}

		public K getKey() {
			return super.get();
		}

		public V getValue() {
			return value;
		}

		/**
		 * Uses the cached key hash, so the value stays stable after the key is cleared.
		 */
		public int hashCode() {
			return hash ^ (value == null ? 0 : value.hashCode());
		}

		public V setValue(V object) {
			V result = value;
			value = object;
			return result;
		}

		public String toString() {
			return "" + super.get() + "=" + value;
		}

		static interface EntryTransform<R, K, V> {

			public R transform(Entry<K, V> entry);

		}
	}

	private void putAllEntries(Map<? extends K, ? extends V> map) {

		// A map whose entrySet() is null is ignored and nothing is copied.
		if (map.entrySet() == null)
			return;

		super.putAll(map);
	}

	WeakEntry<K, V>[] table;

	int size;

	private int threshold;

	/**
	 * For example, 0.75 is stored as 7500.
	 */
	private final int loadFactor; // loadFactor*10000, to avoid floating-point

	/**
	 * Iterators compare against this count to detect changes.
	 */
	volatile int modCount;

	private final ReferenceQueue<?> queue;

	/**
	 * Constructs a new empty {@code Map} with the default capacity and load factor, which is {@code 0.75}.
	 */

	public WeakKeyHashMap() {
		this(DEFAULT_CAPACITY);
	}

	public WeakKeyHashMap(int capacity) {
		if (capacity < 0)
			throw new IllegalArgumentException();
		size = 0;
		// A capacity of 0 becomes 1, so the modulo by table.length never divides by zero.
		table = newTable(capacity == 0 ? 1 : capacity);
		loadFactor = 7500;
		computeThreshold();
		queue = ReferenceCleaner.getQueue();
	}

	public WeakKeyHashMap(int capacity, float loadFactor) {
		// The !(x > 0) form also rejects NaN.
		if ((capacity < 0) || !(loadFactor > 0.0f))
			throw new IllegalArgumentException();
		size = 0;
		table = newTable(capacity == 0 ? 1 : capacity);
		// For example, 0.6f becomes 6000.
		this.loadFactor = (int) (10000.0F * loadFactor);
		computeThreshold();
		queue = ReferenceCleaner.getQueue();
	}

	/**
	 * Constructs a new {@code Map} with the same mappings as the specified {@code Map}.
	 * 
	 * @param map
	 *            the mappings to add.
	 */

	public WeakKeyHashMap(Map<? extends K, ? extends V> map) {
		// Fewer than 6 mappings get 11 buckets, otherwise twice the size. For example, 10 mappings
		// give 20 buckets and a threshold of 15.
		this((map.size() < 6 ? 11 : map.size() * 2));
		putAllEntries(map);
	}

	private static <K, V> WeakEntry<K, V>[] newTable(int length) {
		return new WeakEntry[length];
	}

	/**
	 * Computes {@code threshold} from {@code length} and {@code loadFactor}. {@code length} and {@code loadFactor}
	 * must be set before calling.
	 */

	private void computeThreshold() {
		// Multiplies as long so length * loadFactor cannot overflow int. With 16 buckets and 7500
		// the threshold is 12. With 1 bucket it is 0, so the first put rehashes.
		threshold = (int) (table.length * (long) loadFactor / 10000L);
	}

	// Remove the entry if still in the table, removal may have already
	// happened

	private synchronized void expungeEntry(WeakEntry<K, V> entry) {
		// Called from the cleaner thread. If remove() or clear() already unlinked the entry,
		// nothing is found and size stays unchanged.
		removeEntry(entry);
	}

	/**
	 * Doubles the table size and redistributes the entries.
	 */

	private void rehash() {
		// New indexes come from the cached hash, so entries with cleared keys move along too.
		// Entries are prepended, so each chain's order reverses.
		int length = table.length << 1;
		if (length == 0)
			length = 1;
		WeakEntry<K, V>[] newTable = newTable(length);
		for (int i = 0; i < table.length; ++i) {
			WeakEntry<K, V> entry = table[i];
			while (entry != null) {
				// Masking the sign bit keeps the index non-negative. For example, hash -1 gives
				// 0x7FFFFFFF % 16 = 15.
				int index = entry.keyIsNull ? 0 : (entry.hash & 0x7FFFFFFF) % length;
				WeakEntry<K, V> next = entry.next;
				entry.next = newTable[index];
				newTable[index] = entry;
				entry = next;
			}
		}
		table = newTable;
		computeThreshold();
	}

	/**
	 * Returns the entry for the specified key, or {@code null} if there is none.
	 */

	WeakEntry<K, V> findEntry(Object key) {
		expungeStale();
		WeakEntry<K, V> entry;
		if (key == null) {
			// A null key can only be in bucket 0.
			for (entry = table[0]; entry != null; entry = entry.next) {
				if (entry.keyIsNull)
					break;
			}
		} else {
			int index = (key.hashCode() & 0x7FFFFFFF) % table.length;
			for (entry = table[index]; entry != null; entry = entry.next) {
				// A cleared entry returns null here, so it never matches a non-null key.
				if (key.equals(entry.get()))
					break;
			}
		}

		return entry;
	}

	/**
	 * Hook for removing stale entries before an operation.
	 */

	void expungeStale() {
		// Do nothing by default
	}

	/**
	 * Unlinks the specified entry from its chain if it is still present.
	 */

	void removeEntry(WeakEntry<K, V> toRemove) {
		WeakEntry<K, V> previous = null;
		// Matches by identity using the cached hash, so this works after the key is cleared and
		// touches only this exact entry.
		int index = (toRemove.hash & 0x7FFFFFFF) % table.length;
		WeakEntry<K, V> entry = table[index];
		while (entry != null) {
			if (toRemove == entry) {
				modCount++;

				if (previous == null) {
					table[index] = entry.next;
				} else {
					previous.next = entry.next;
				}

				// size drops only when the entry was found, so a second removal of the same entry
				// does not count twice.
				size--;
				break;
			}
			previous = entry;
			entry = entry.next;
		}
	}

	/**
	 * Removes all elements from this {@code Map}, leaving it empty.
	 * 
	 * @see #isEmpty()
	 * @see #size()
	 */

	public synchronized void clear() {
		// Clearing an empty map leaves modCount unchanged, so open iterators stay valid.
		if (size > 0) {
			size = 0;
			Arrays.fill(table, null);
			modCount++;
		}
	}

	/**
	 * Returns whether this {@code Map} contains the specified key.
	 * 
	 * @param key
	 *            the key to search for.
	 * @return {@code true} if this map contains the specified key, {@code false} otherwise.
	 */

	public synchronized boolean containsKey(Object key) {
		return findEntry(key) != null;
	}

	/**
	 * Returns whether this {@code Map} contains the specified value.
	 * 
	 * @param value
	 *            the value to search for.
	 * @return {@code true} if this map contains the specified value, {@code false} otherwise.
	 */

	public synchronized boolean containsValue(Object value) {

		expungeStale();

		if (value != null) {
			for (int i = table.length; --i >= 0;) {
				WeakEntry<K, V> entry = table[i];

				while (entry != null) {
					// Values of entries whose key was cleared are ignored.
					if (entry.get() != null || entry.keyIsNull) {
						if (value.equals(entry.value)) {
							return true;
						}
					}

					entry = entry.next;
				}
			}

		} else {
			for (int i = table.length; --i >= 0;) {
				WeakEntry<K, V> entry = table[i];

				while (entry != null) {
					if (entry.get() != null || entry.keyIsNull) {
						if (entry.value == null) {
							return true;
						}
					}

					entry = entry.next;
				}
			}

		}

		return false;
	}

	/**
	 * Returns a {@link Set} containing all of the mappings in this {@code Map}. Each mapping is an instance of
	 * {@link java.util.Map.Entry}. As the {@link Set} is backed by this {@code Map}, changes in one will be reflected
	 * in the other.
	 * 
	 * @return a {@link Set} of the mappings.
	 */

	public synchronized Set<Entry<K, V>> entrySet() {
		expungeStale();
		Set<Entry<K, V>> entrySet = new AbstractSet<Entry<K, V>>() {

			public void clear() {
				WeakKeyHashMap.this.clear();
			}

			public boolean contains(Object object) {
				if (object instanceof Entry) {
					Entry<?, ?> entry = (Entry<?, ?>) object;
					WeakEntry<K, V> key = findEntry(entry.getKey());
					// Found entries whose key has been cleared do not count as contained.
					return key != null && (key.get() != null || key.keyIsNull) && object.equals(key);
				}
				return false;
			}

			public Iterator<Entry<K, V>> iterator() {
				return new HashIterator<Entry<K, V>>(new WeakEntry.EntryTransform<Entry<K, V>, K, V>() {
					public Entry<K, V> transform(Entry<K, V> entry) {
						return entry;
					}
				});
			}

			public boolean remove(Object object) {
				if (contains(object)) {
					WeakKeyHashMap.this.remove(((Entry<?, ?>) object).getKey());
					return true;
				}
				return false;
			}

			public int size() {
				return WeakKeyHashMap.this.size();
			}
		};
		return entrySet;
	}

	/**
	 * Returns the value of the mapping with the specified key.
	 * 
	 * @param key
	 *            the key.
	 * @return the value of the mapping with the specified key, or {@code null} if no mapping for the specified key is
	 *         found.
	 */

	public synchronized V get(Object key) {

		V result = null;

		expungeStale();

		if (key != null) {
			int index = (key.hashCode() & 0x7FFFFFFF) % table.length;
			WeakEntry<K, V> entry = table[index];

			while (entry != null && !key.equals(entry.get())) {
				entry = entry.next;
			}

			if (entry != null) {
				result = entry.value;
			}

		} else {
			WeakEntry<K, V> entry = table[0];

			while (entry != null && !entry.keyIsNull) {
				entry = entry.next;
			}

			if (entry != null) {
				result = entry.value;
			}

		}

		return result;
	}

	/**
	 * Returns whether this map is empty.
	 * 
	 * @return {@code true} if this map has no elements, {@code false} otherwise.
	 * @see #size()
	 */

	public synchronized boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Returns a {@link Set} of the keys contained in this {@code Map}. The {@link Set} is backed by this {@code Map} so
	 * changes to one are reflected by the other.
	 * 
	 * @return a {@link Set} of the keys.
	 */

	public synchronized Set<K> keySet() {
		expungeStale();
		// Created once and reused by later calls.
		if (keySet == null) {
			keySet = new AbstractSet<K>() {

				public void clear() {
					WeakKeyHashMap.this.clear();
				}

				public boolean contains(Object object) {
					return containsKey(object);
				}

				public Iterator<K> iterator() {
					return new HashIterator<K>(new WeakEntry.EntryTransform<K, K, V>() {
						public K transform(Entry<K, V> entry) {
							return entry.getKey();
						}
					});
				}

				public boolean remove(Object key) {
					if (containsKey(key)) {
						WeakKeyHashMap.this.remove(key);
						return true;
					}
					return false;
				}

				public int size() {
					return WeakKeyHashMap.this.size();
				}

				public Object[] toArray() {
					// Built through the iterator, so only live keys are copied. The result may be
					// shorter than size().
					Collection<K> result = new ArrayList<K>(size());
					for (K key : this)
						result.add(key);
					return result.toArray();
				}

				@Override
				public <T> T[] toArray(T[] array) {
					Collection<K> result = new ArrayList<K>(size());
					for (K key : this)
						result.add(key);
					return result.toArray(array);
				}
			};
		}
		return keySet;
	}

	/**
	 * Maps the specified key to the specified value.
	 * 
	 * @param key
	 *            the key.
	 * @param value
	 *            the value.
	 * @return the value of any previous mapping with the specified key or {@code null} if there was no such mapping.
	 */

	@SuppressWarnings("unchecked")
	public synchronized V put(K key, V value) {
		expungeStale();
		WeakEntry<K, V> entry;
		int index = 0;

		if (key != null) {
			index = (key.hashCode() & 0x7FFFFFFF) % table.length;
			entry = table[index];
			while (entry != null && !key.equals(entry.get())) {
				entry = entry.next;
			}

		} else {
			entry = table[0];

			while (entry != null && !entry.keyIsNull) {
				entry = entry.next;
			}
		}

		V result;

		if (entry == null) {
			modCount++;
			// size already includes the new entry. With 16 buckets the threshold is 12, so the
			// 13th insert doubles the table to 32. The index is then recomputed for the new
			// length.
			if (++size > threshold) {
				rehash();
				index = key == null ? 0 : (key.hashCode() & 0x7FFFFFFF) % table.length;
			}
			// Registered with the shared queue, so when the key is collected the cleaner thread
			// removes this entry.
			entry = new WeakEntry<K, V>(this, key, value, (ReferenceQueue<K>) queue);
			entry.next = table[index];
			table[index] = entry;

			result = null;
		} else {
			result = entry.value;
			// The existing entry keeps its key reference and its chain position; only the value is
			// replaced.
			entry.value = value;
		}

		return result;
	}

	/**
	 * Copies all the mappings in the specified {@code Map} to this {@code Map}.
	 * 
	 * @param map
	 *            the {@code Map} of mappings to add.
	 */

	public synchronized void putAll(Map<? extends K, ? extends V> map) {
		putAllEntries(map);
	}

	/**
	 * Removes the mapping with the specified key from this {@code Map}.
	 * 
	 * @param key
	 *            the key of the mapping to remove.
	 * @return the value of the removed mapping, or {@code null} if no mapping for the specified key was found.
	 */

	public synchronized V remove(Object key) {
		expungeStale();
		// last tracks the predecessor so the match can be unlinked from the middle of a chain.
		WeakEntry<K, V> last = null, entry;
		int index = 0;
		if (key != null) {
			index = (key.hashCode() & 0x7FFFFFFF) % table.length;
			entry = table[index];

			while (entry != null && !key.equals(entry.get())) {
				last = entry;
				entry = entry.next;
			}
		} else {
			entry = table[0];

			while (entry != null && !entry.keyIsNull) {
				last = entry;
				entry = entry.next;
			}
		}

		V result;

		if (entry != null) {
			modCount++;

			if (last == null) {
				table[index] = entry.next;
			} else {
				last.next = entry.next;
			}

			size--;
			result = entry.value;
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Returns the number of mappings in this {@code Map}.
	 * 
	 * @return the number of mappings in this {@code Map}.
	 */

	public synchronized int size() {
		// May still count entries whose keys were cleared but not yet expunged by the cleaner
		// thread.
		expungeStale();
		return size;
	}

	/**
	 * Returns a {@link Collection} of the values contained in this {@code Map}. The collection is backed by this
	 * {@code Map} so changes to one are reflected by the other.
	 * 
	 * @return a {@link Collection} of the values.
	 */

	public synchronized Collection<V> values() {
		expungeStale();
		if (valuesCollection == null) {
			valuesCollection = new AbstractCollection<V>() {

				public void clear() {
					WeakKeyHashMap.this.clear();
				}

				public boolean contains(Object object) {
					return containsValue(object);
				}

				public Iterator<V> iterator() {
					return new HashIterator<V>(new WeakEntry.EntryTransform<V, K, V>() {
						public V transform(Entry<K, V> entry) {
							return entry.getValue();
						}
					});
				}

				public int size() {
					return WeakKeyHashMap.this.size();
				}
			};
		}
		return valuesCollection;
	}
}
