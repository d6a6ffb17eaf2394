/*
 * Posted work that calls onBookmarksUpdated, which reloads the bookmarks adapter and shows the
 * accounts row again.
 */
package com.elmelia.activity.home;

class SyncStateRunnable implements Runnable {
	final SyncStateListener listener;

	SyncStateRunnable(SyncStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.controller.onBookmarksUpdated();
	}
}
