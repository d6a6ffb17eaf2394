package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

public class Sleeper {

	public static boolean loggingEnabled = false;

	/**
	 * seconds * 1000 overflows int above 2,147,483 seconds.
	 */
	public static void sleepSeconds(int seconds) {
		sleepMillis(seconds * 1000);
	}

	/**
	 * An interrupt ends the sleep early. It is logged and the interrupt flag is set again.
	 */
	private static void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Track.it(e);
			Thread.currentThread().interrupt();
		}
	}

}
