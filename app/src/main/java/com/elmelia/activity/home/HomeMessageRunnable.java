package com.elmelia.activity.home;

/**
 * Holds the account whose inbox messages were read, so the run reloads the home's lists for it.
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
		listener.activity.onFolderChanged(text);
	}
}
