/*
 * Records the time of the latest touch under this object's lock, then notifies the StopCallback
 * service.
 */
package com.elmelia;

import com.elmelia.parsing.MailUtils;

import java.util.Date;

public class LastUpdateTracker {

	private Date lastUpdate;

	public void touch() {
		synchronized (this) {
			lastUpdate = new Date();
		}

		// Runs after the lock is released, so the callback never holds this monitor.
		MailUtils.getService(StopCallback.class).onStop();
	}

	public synchronized Date getLastUpdate() {
		return lastUpdate;
	}
}
