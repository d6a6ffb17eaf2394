/*
 * Blocks the current thread for a number of seconds. If the sleep is interrupted, the exception is
 * logged and the interrupt flag is set again so callers can still see it.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

public class Sleeper {
	public static boolean enabled = false;

	public static void sleepSeconds(int seconds) {
		sleepMillis(1000 * seconds);
	}

	private static void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			Track.it(ex);
			Thread.currentThread().interrupt();
		}
	}
}
