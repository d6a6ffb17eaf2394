/*
 * Stamps the time of the last update and then tells SyncTimeListener, calling the listener outside
 * the lock.
 */
package com.elmelia;

import com.elmelia.helpers.AppHelper;

import java.util.Date;

public class SyncTimestamp {

	private Date lastUpdated;

	public void markUpdated() {
		synchronized (this) {
			lastUpdated = new Date();
		}

		SyncTimeListener callback = AppHelper.getService(SyncTimeListener.class);
		callback.onSyncChanged();
	}

	/**
	 * Null until markUpdated first runs.
	 */
	public synchronized Date getLastUpdated() {
		return lastUpdated;
	}
}
