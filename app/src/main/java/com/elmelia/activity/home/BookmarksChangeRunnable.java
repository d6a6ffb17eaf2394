/*
 * Deferred step that tells the listener's bookmarks adapter its data changed so the list redraws.
 */
package com.elmelia.activity.home;

class BookmarksChangeRunnable implements Runnable {
	final BookmarksChangeListener listener;

	BookmarksChangeRunnable(BookmarksChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.adapter.notifyDataSetChanged();
	}
}
