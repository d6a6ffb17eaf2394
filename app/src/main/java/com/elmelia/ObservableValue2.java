/*
 * Holds one value and runs every registered Runnable when setValue stores a different reference.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.elmelia.eventing.ListenerMap;

import java.util.Set;

public class ObservableValue2<T> {
	private T value;
	private ListenerMap<Runnable, Object> listeners = new ListenerMap<Runnable, Object>();

	public ObservableValue2() {
		this(null);
	}

	public ObservableValue2(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		// Reference comparison: an equal but distinct object still notifies.
		if (this.value != value) {
			this.value = value;
			notifyListeners();
		}
	}

	public void addListener(Runnable runnable) {
		synchronized (listeners) {
			listeners.put(runnable, null);
		}
	}

	public void notifyListeners() {
		Set<Runnable> set;
		synchronized (listeners) {
			// Listeners run after the lock is released, so addListener on another thread need not
			// wait for them.
			set = setOf(listeners.keySet());
		}
		for (Runnable listener : set) {
			listener.run();
		}
	}

}
