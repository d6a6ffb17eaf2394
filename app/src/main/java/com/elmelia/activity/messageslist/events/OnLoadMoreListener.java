package com.elmelia.activity.messageslist.events;

/**
 * Asks the sender to load more messages from the given index.
 */
public interface OnLoadMoreListener {
	void onLoadMore(int index);
}
