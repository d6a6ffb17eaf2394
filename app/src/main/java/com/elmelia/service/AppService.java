/*
 * Work run under the wake lock: it logs a wake event and then keeps the worker thread busy for 75
 * seconds.
 */
package com.elmelia.service;

import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;

public class AppService extends WakefulIntentService {
	public AppService() {
		super("AppService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Track.write("AppService.doWakefullWork", "Wake");
		try {
			Thread.sleep(75 * 1000);
		} catch (InterruptedException e1) {
			Track.error(e1);
		}
	}
}
