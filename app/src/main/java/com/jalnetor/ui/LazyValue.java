/*
 * Creates the value on first get with double-checked locking; a null result is recreated next
 * time.
 */
package com.jalnetor.ui;

public abstract class LazyValue<T> {

	private volatile T value;

	public T get() {
		if (value == null)
			synchronized (this) {
				if (value == null)
					value = create();
			}
		return value;
	}

	protected abstract T create();
}
