/*
 * Reacts to bookmark changes by posting a SyncStateRunnable through the controller's runOnUi.
 */
package com.elmelia.activity.home;

import com.elmelia.models.BookmarksListener;

class SyncStateListener implements BookmarksListener {
	final HomeController controller;

	SyncStateListener(HomeController controller) {
		this.controller = controller;
	}

	@Override
	public void onBookmarksChanged() {
		controller.runOnUi(new SyncStateRunnable(this));
	}
}
