package com.elmelia.activity.messageslist;

/**
 * Callback handed a MessagesListFragment instance through onFragmentReady.
 */
public interface OnFragmentReadyListener {
	void onFragmentReady(MessagesListFragment fragment);
}
