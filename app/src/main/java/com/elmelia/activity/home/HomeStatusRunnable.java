/*
 * Carries one key and one value captured at construction, and passes them in that order to the
 * activity's handleKeyValue.
 */
package com.elmelia.activity.home;

class HomeStatusRunnable implements Runnable {
	final HomeStatusListener listener;
	private final String key;
	private final String value;

	HomeStatusRunnable(HomeStatusListener listener, String key, String value) {
		this.listener = listener;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		listener.activity.handleKeyValue(key, value);
	}
}
