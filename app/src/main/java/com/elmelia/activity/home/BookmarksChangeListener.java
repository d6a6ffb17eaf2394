/*
 * When an operation reports done, posts a runnable through the adapter's activity that redraws the
 * bookmarks list.
 */
package com.elmelia.activity.home;

import com.elmelia.CompletionCallback;

class BookmarksChangeListener implements CompletionCallback {
	final BookmarksAdapter adapter;

	BookmarksChangeListener(BookmarksAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDone() {
		adapter.activity.post(new BookmarksChangeRunnable(this));
	}
}
