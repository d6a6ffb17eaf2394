/*
 * Holds one value and notifies listeners held by weak reference when setValue stores a different
 * reference, so callers must keep their own strong reference to a listener for it to keep firing.
 */
package com.jalnetor.ui;

import com.jalnetor.commons.utils.CommonHelpers;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class WeakObservable<T> {

	private T value;
	private List<WeakReference<Runnable>> listeners;

	public WeakObservable() {
		listeners = CommonHelpers.newArrayList();
	}

	private void notifyListeners() {
		List<Runnable> copy = CommonHelpers.newArrayList();

		// Cleared references are pruned under the list lock while live ones are copied, and the
		// copy runs outside the lock.
		synchronized (listeners) {
			Iterator<WeakReference<Runnable>> it = listeners.iterator();
			while (it.hasNext()) {
				WeakReference<Runnable> listener = it.next();
				Runnable run = listener.get();
				if (run != null)
					copy.add(run);
				else
					it.remove();
			}
		}

		CommonHelpers.runAll(copy);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		if (this.value == value)
			/* nothing changed */
			return;
		this.value = value;
		notifyListeners();
	}

	public void addListener(Runnable action) {
		synchronized (listeners) {
			WeakReference<Runnable> weakRef = CommonHelpers.weakReferenceTo(action);
			listeners.add(weakRef);
		}
	}

}
