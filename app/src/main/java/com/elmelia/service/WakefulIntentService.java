/*
 * Base class for intent services whose work must run while the CPU stays awake. A caller first
 * takes the static partial wake lock with acquireWakeLock, then starts the service. onHandleIntent
 * runs the subclass's doWakefulWork on the IntentService worker thread and releases one hold in a
 * finally block, even if the work throws. Each start therefore needs exactly one matching acquire.
 */
package com.elmelia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.jalnetor.commons.diagnostic.Track;

public abstract class WakefulIntentService extends IntentService {
	private static final String WAKE_LOCK_TAG = "com.elmelia.service.AppService.Static";
	private static PowerManager.WakeLock wakeLock = null;

	public static void acquireWakeLock(Context ctxt) {
		getWakeLock(ctxt).acquire();
	}

	private static PowerManager.WakeLock getWakeLock(Context ctxt) {
		// Synchronizing on the class keeps two concurrent first callers from creating two separate
		// locks.
		synchronized (WakefulIntentService.class) {
			if (wakeLock == null) {
				PowerManager mgr = (PowerManager) ctxt.getSystemService(Context.POWER_SERVICE);

				wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
				// Reference counting gives each acquire its own release. Two queued starts keep
				// the CPU awake until both have finished.
				wakeLock.setReferenceCounted(true);
			}

			return (wakeLock);
		}
	}

	public WakefulIntentService(String name) {
		super(name);
	}

	@Override
	final protected void onHandleIntent(Intent intent) {
		try {
			Track.write("WakefullIntentService.doWakefullWork", "Wake");
			doWakefulWork(intent);
		} finally {
			Track.write("WakefullIntentService.doWakefullWork, release", "Wake");
			getWakeLock(this).release();
		}
	}

	abstract void doWakefulWork(Intent intent);
}
