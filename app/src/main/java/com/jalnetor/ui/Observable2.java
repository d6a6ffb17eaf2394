/*
 * Holds one value and runs every registered listener when setValue stores a different reference;
 * combine links several holders through ObservableCombiner.
 */
package com.jalnetor.ui;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class Observable2<T> {

	public static ObservableCombiner combine(Observable2<?>... observables) {
		return new ObservableCombiner().setSources(observables);
	}

	public static <T> Observable2<T> of(T value) {
		Observable2<T> observable = new Observable2<T>();
		observable.setValue(value);
		return observable;
	}

	private T value;
	private List<Runnable> listeners = CommonHelpers.newArrayList();

	private void notifyListeners() {
		CommonHelpers.runAll(listeners);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		// Comparison is by reference, so an equal but distinct object still notifies, while
		// setting the same instance does nothing.
		if (this.value == value)
			/* nothing changed */
			return;
		this.value = value;
		notifyListeners();
	}

	public void addListener(Runnable action) {
		listeners.add(action);
	}

	public boolean isEmpty() {
		return value == null;
	}

}
