/*
 * Keeps Runnables as weak keys, so a listener nothing else references can be dropped, and runs a
 * list copy of them outside the lock.
 */
package com.jalnetor;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;
import java.util.WeakHashMap;

public class WeakCallbacks {

	public WeakCallbacks() {
		listeners = CommonHelpers.newWeakHashMap();
	}

	private WeakHashMap<Runnable, Object> listeners;

	public void runAll() {
		List<Runnable> copy;
		synchronized (this) {
			copy = CommonHelpers.copyToList(listeners.keySet());
		}

		for (Runnable run : copy) {
			run.run();
		}
	}

	public void add(Runnable run) {
		synchronized (this) {
			listeners.put(run, null);
		}
	}
}
