package com.jalnetor.commons.utils;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Debug messages, written under the "Debug" category when it is enabled.
 */
public class DebugLog {
	public static void log(String message) {
		Track.it(message, "Debug");
	}
}
