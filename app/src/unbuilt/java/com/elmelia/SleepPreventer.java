/*
 * Wraps one partial wake lock that keeps the CPU running while the screen may turn off.
 * preventSleep acquires the lock and allowSleep releases it.
 */
package com.elmelia;

import android.content.Context;
import android.os.PowerManager;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;

public class SleepPreventer {
	private static final String WAKE_LOCK_TAG = "com.elmelia.preventSleepMode";
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	@Inject
	public SleepPreventer(Context context) {
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
		// Without reference counting, one release undoes any number of acquires. For example, two
		// preventSleep calls followed by one allowSleep free the lock.
		wakeLock.setReferenceCounted(false);
	}

	private void log(String text, Object... tokens) {
		Track.me("Sleep", text, tokens);
	}

	public synchronized void preventSleep() {
		log("stayAwake");
		wakeLock.acquire();
	}

	public synchronized void allowSleep() {
		log("allowToSleep");
		wakeLock.release();
	}
}
