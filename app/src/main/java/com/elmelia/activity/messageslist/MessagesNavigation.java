/*
 * Home controller subclass that maps drawer callbacks onto the host activity: tab selection to
 * onDrawerTabOpened, pause to onDrawerClosed, and showing to onDrawerOpenedHandler.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.home.HomeController;

class MessagesNavigation extends HomeController {

	final MessagesHostActivity activity;

	MessagesNavigation(final MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSelectedTabChanged(int tabPosition) {
		activity.onDrawerTabOpened(tabPosition);
	}

	@Override
	protected void onPauseHook() {
		activity.onDrawerClosed();
	}

	@Override
	protected void onShown() {
		activity.onDrawerOpenedHandler();
	}
}
