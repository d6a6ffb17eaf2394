package com.elmelia.tracking;

public interface UnreadChangeListener {
	/**
	 * Called whenever the unseen messages count changes
	 */
	void onUnreadChanged();
}
