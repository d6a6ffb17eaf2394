/*
 * Single-method callback that is handed a value of type T.
 */
package com.elmelia.callbacks;

public interface Callback<T> {
	void onValue(T r);
}
