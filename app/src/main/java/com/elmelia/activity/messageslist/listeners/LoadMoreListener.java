package com.elmelia.activity.messageslist.listeners;

/**
 * The list footer asks for the given number of further messages.
 */
public interface LoadMoreListener {
	void onLoadMore(int count);
}
