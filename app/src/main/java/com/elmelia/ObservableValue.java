package com.elmelia;

import java.util.Observable;

/**
 * A value whose observers are told each time it is set.
 */
public class ObservableValue<T> extends Observable {
	private T value;

	public ObservableValue() {
	}

	public ObservableValue(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public T get() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		setChanged();
		notifyObservers(value);
	}

	public void set(T value) {
		setValue(value);
	}
}
