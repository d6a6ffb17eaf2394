/*
 * Listener told to redraw the whole list after entries are appended.
 */
package com.elmelia.attachments;

public interface RefreshListener {
	void onRefresh();
}
