/*
 * Marks the list as pulled on any swipe change, ignoring isSwipe; MessagesAdapter allows an ad row
 * only once pulled.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ui.swipe.SwipeObserver;

class SwipeStateObserver extends SwipeObserver {
	final MessagesListFragment state;

	SwipeStateObserver(MessagesListFragment state) {
		this.state = state;
	}

	@Override
	protected void onSwipeChanged(boolean isSwipe) {
		this.state.hostState.pullTracker.markPulled();
	}
}
