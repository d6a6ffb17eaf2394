/*
 * Builds partial wake locks from the PowerManager of the Context held in the ServiceLocator; such
 * a lock keeps the CPU running while the screen may turn off.
 */
package com.elmelia.alarms;

import android.content.Context;
import android.os.PowerManager;

import com.jalnetor.commons.di.ServiceLocator;

public class WakeLocks {
	private static final String WAKE_LOCK_TAG = "com.elmelia.alarm.lock";

	public static PowerManager.WakeLock createWakeLock() {
		return newPartialWakeLock(WAKE_LOCK_TAG);
	}

	private static PowerManager.WakeLock newPartialWakeLock(String tag) {
		PowerManager powerManager = getPowerManager();
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		// Not reference counted: a single release frees the lock, however many times acquire was
		// called.
		wakeLock.setReferenceCounted(false);
		return wakeLock;
	}

	private static PowerManager getPowerManager() {
		return (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
	}

	private static Context getContext() {
		return ServiceLocator.get(Context.class);
	}
}
