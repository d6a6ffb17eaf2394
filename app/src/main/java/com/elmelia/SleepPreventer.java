/*
 * Keeps the CPU running by holding one partial wake lock made from the given context. The lock is
 * not reference counted, so a single allowSleep undoes any number of preventSleep calls. Both
 * methods log through Track first and are synchronized on this instance.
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
		wakeLock = powerManager
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
		wakeLock.setReferenceCounted(false);
	}

	private void log(String format, Object... args) {
		Track.me("Sleep", format, args);
	}

	synchronized public void preventSleep() {
		log("stayAwake");
		wakeLock.acquire();
	}

	synchronized public void allowSleep() {
		log("allowToSleep");
		wakeLock.release();
	}
}
