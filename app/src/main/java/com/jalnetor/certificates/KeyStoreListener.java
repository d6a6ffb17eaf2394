/*
 * Callback broadcast when a cached certificate result appears or changes state.
 */
package com.jalnetor.certificates;

public interface KeyStoreListener {
	void onChanged();
}
