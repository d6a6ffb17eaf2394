/*
 * Keeps a weakly held set of Runnables and runs them all on demand, reusing one cached copy across
 * runs until add clears it.
 */
package com.jalnetor;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Set;
import java.util.WeakHashMap;

public class SnapshotCallbacks {

	public SnapshotCallbacks() {
		listeners = CommonHelpers.newWeakHashMap();
		snapshot = null;
	}

	private WeakHashMap<Runnable, Object> listeners;
	// cached copy of listeners, reset whenever a listener is added
	private WeakHashMap<Runnable, Object> snapshot;

	private WeakHashMap<Runnable, Object> copy(WeakHashMap<Runnable, Object> other) {
		return new WeakHashMap<Runnable, Object>(other);
	}

	public void runAll() {
		Set<Runnable> collection;
		synchronized (this) {
			// The copy is rebuilt only after an add, so repeated runs with no new listeners skip
			// copying.
			if (snapshot == null)
				snapshot = copy(listeners);
			collection = snapshot.keySet();
		}

		// Callbacks run outside the lock over the copy, so a listener added meanwhile joins the
		// live map, not this pass.
		for (Runnable run : collection) {
			run.run();
		}
	}

	public void add(Runnable run) {
		synchronized (this) {
			listeners.put(run, null);
			snapshot = null;
		}
	}
}
