/*
 * Callback carrying the new total and unread counts and whether the unseen count grew.
 */
package com.elmelia.tracking;

public interface CountChangeListener {
	void onCountChanged(int totalCount, int unreadCount, boolean unseenIncreased);
}
