package com.elmelia.activity.home;

/**
 * Holds the text, so the run shows the value from the original callback.
 */
class HomeMessageRunnable implements Runnable {
	final HomeMessageListener listener;
	private final String text;

	HomeMessageRunnable(HomeMessageListener listener, String text) {
		this.listener = listener;
		this.text = text;
	}

	@Override
	public void run() {
		listener.activity.showMessage(text);
	}
}
