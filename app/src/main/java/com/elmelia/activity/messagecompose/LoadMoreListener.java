package com.elmelia.activity.messagecompose;

/**
 * Asks the receiver to load the next part of a list.
 */
public interface LoadMoreListener {
	public void onLoadMore();
}
