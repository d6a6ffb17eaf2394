/*
 * Maps keys to weakly held values, so an entry stops returning its value once the value is
 * collected. Each put registers its reference with a queue. A background task started in the
 * constructor waits on that queue and removes entries whose values were collected.
 */
package com.elmelia.tracking;

import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.CollectionUtils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

public class WeakValueCache<Key, Obj> {
	private ReferenceQueue<Obj> queue;
	private Map<Key, WeakReference<Obj>> refs;
	private Map<Reference<?>, Key> keys;

	@SuppressWarnings("unchecked")
	public WeakValueCache() {
		queue = new ReferenceQueue<Obj>();
		refs = CollectionUtils.newHashMap();
		keys = CollectionUtils.newHashMap();
		TaskRunner.start(getClass(), new CacheCleanupTask(this));
	}

	protected void expunge() {
		while (true) {
			// wait for reference
			Reference<?> ref;
			try {
				ref = queue.remove();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The identity check keeps a newer value put under the same key. If key k was put
			// again after its old value was collected, only the stale reverse entry is dropped.
			synchronized (this) {
				Key key = keys.get(ref);
				if (refs.get(key) == ref)
					refs.remove(key);
				keys.remove(ref);
			}
		}
	}

	synchronized public void put(Key key, Obj obj) {
		WeakReference<Obj> ref = new WeakReference<Obj>(obj, queue);
		refs.put(key, ref);
		keys.put(ref, key);
	}

	synchronized public Obj get(int key) {
		WeakReference<Obj> ref = refs.get(key);
		if (ref == null)
			return null;
		return ref.get();
	}
}
