package com.elmelia.activity.messageslist;

/**
 * Callback taking an int position; SwipeRowController subscribes and refreshes rows there.
 */
public interface OnSwipeListener {
	void onSwipe(int position);
}
