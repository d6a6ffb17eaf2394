/*
 * When a folder change concerns an inbox, schedules a home refresh through the controller's
 * runOnUi.
 */
package com.elmelia.activity.home;

import com.elmelia.mailparse.FolderNames;
import com.elmelia.second.FolderChangeListener;

class HomeAccountChangeListener implements FolderChangeListener {
	final HomeController activity;

	HomeAccountChangeListener(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onFolderChanged(String account, String path) {
		if (isValidAccount(path)) {
			activity.runOnUi(new HomeAccountChangeRunnable(this));
		}
	}

	/**
	 * Tests only the path, using FolderNames.isInboxId; the account argument plays no part.
	 */
	private boolean isValidAccount(String path) {
		return FolderNames.isInboxId(path);
	}
}
