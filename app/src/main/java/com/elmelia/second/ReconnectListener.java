/*
 * Calls EwsStore.reconnectIfNeeded for every value it receives, ignoring the value itself.
 */
package com.elmelia.second;

import com.elmelia.ValueCallback;

class ReconnectListener implements ValueCallback {
	final EwsStore store;

	ReconnectListener(EwsStore store) {
		this.store = store;
	}

	@Override
	public void onValue(String value) {
		store.reconnectIfNeeded();
	}
}
