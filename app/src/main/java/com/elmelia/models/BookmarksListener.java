package com.elmelia.models;

/**
 * Event: the bookmark list changed.
 */
public interface BookmarksListener {
	void onBookmarksChanged();
}
