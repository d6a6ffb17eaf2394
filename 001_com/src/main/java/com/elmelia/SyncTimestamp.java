package com.elmelia;

import com.elmelia.helpers.AppHelper;

import java.util.Date;

public class SyncTimestamp {

	private Date lastUpdated;

	/**
	 * The listener runs outside the lock, after the new time is stored.
	 */
	public void markUpdated() {
		synchronized (this) {
			lastUpdated = new Date();
		}

		RefreshListener callback = AppHelper.getService(RefreshListener.class);
		callback.onEvent();
	}

	public synchronized Date getLastUpdated() {
		return lastUpdated;
	}
}
