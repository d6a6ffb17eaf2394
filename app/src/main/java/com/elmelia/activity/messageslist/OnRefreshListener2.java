package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onRefresh, carrying no payload to listeners.
 */
public interface OnRefreshListener2 {
	void onRefresh();
}
